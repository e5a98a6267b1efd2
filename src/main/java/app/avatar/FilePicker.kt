/*
 * Registers two GetContent launchers and publishes picker state through this shared object.
 * pickCallback starts the mode-0 picker when given a MIME type, and onImagePicked receives the
 * bytes and name that PickedImageLoader delivers for mode 1. Register must be composed inside an
 * activity before pickCallback can be used. Each launcher's result goes to a PickImageCallback
 * built from the coroutine scope, the activity and the launcher's mode. The helpers read a content
 * URI's display name and read a stream fully into memory.
 */
package app.avatar

import android.app.Activity
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.LocalActivity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import app.picker.FilePickerContent
import java.io.ByteArrayOutputStream
import java.io.InputStream

object FilePicker : FilePickerContent {

    /**
     * This is reassigned on each composition of Register to a callback remembered per launcher. It
     * stays null until Register has run with an activity present.
     */
    var pickCallback: ((String) -> Unit)? = null
    /**
     * PickedImageLoader clears this after a successful mode-1 read, so it has to be set again
     * before each pick.
     */
    var onImagePicked: ((ByteArray, String) -> Unit)? = null

    @Composable
    override fun Register() {
        // With no activity, nothing is registered and any earlier callbacks stay as they were.
        val activity = LocalActivity.current ?: return
        val scope = rememberCoroutineScope()
        val pickLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent(),
            onResult = remember(scope, activity) { PickImageCallback(scope, activity, 0) as (Uri?) -> Unit }
        )
        pickCallback = remember(pickLauncher) { LauncherCallback(pickLauncher, 0) }

        val filePickLauncher = rememberLauncherForActivityResult(
            contract = ActivityResultContracts.GetContent(),
            onResult = remember(scope, activity) { PickImageCallback(scope, activity, 1) as (Uri?) -> Unit }
        )
        val filePickCallback = remember(filePickLauncher) { LauncherCallback(filePickLauncher, 1) }
    }

    @JvmStatic
    fun getFileName(activity: Activity, uri: Uri): String {
        val cursor: Cursor? = activity.contentResolver.query(uri, null, null, null, null)
        cursor?.use {
            if (it.moveToFirst()) {
                val index = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (index != -1) return it.getString(index)
            }
        }
        return "file"
    }

    @JvmStatic
    fun readAllBytes(inputStream: InputStream): ByteArray {
        val buffer = ByteArrayOutputStream()
        val data = ByteArray(16384)
        var nRead: Int
        while (inputStream.read(data, 0, data.size).also { nRead = it } != -1) {
            buffer.write(data, 0, nRead)
        }
        buffer.flush()
        return buffer.toByteArray()
    }
}
