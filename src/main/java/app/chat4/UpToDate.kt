package app.chat4

/** Update state when the installed version is the latest. */
object UpToDate : UpdateStatus()
