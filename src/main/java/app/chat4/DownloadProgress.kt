package app.chat4

/** Update state while the APK downloads: bytes so far of total (total may be 0 when unknown). */
data class DownloadProgress(val downloaded: Long, val total: Long) : UpdateStatus()
