package globals

import app.chat4.DownloadTask
import app.picker.FilePickerContent

/** Process-wide values set at start by ChatApplication and MainActivity. */
object AppGlobals {
    /** True while a Koin context started by ChatApplication is running. */
    var koinStarted: Boolean = false
    lateinit var filePicker: FilePickerContent
    lateinit var downloadTask: DownloadTask
}
