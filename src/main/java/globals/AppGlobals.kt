package globals

import app.chat4.DownloadTask
import app.picker.FilePickerContent

/** Process-wide values set at start by ChatApplication and MainActivity. */
object AppGlobals {
    /** True while a Koin context started by ChatApplication is running. */
    var boolean: Boolean = false
    lateinit var FilePicker: FilePickerContent
    lateinit var downloadTask: DownloadTask
}
