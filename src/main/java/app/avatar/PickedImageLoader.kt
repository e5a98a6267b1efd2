/*
 * Loads a picked content URI according to the mode of the launcher that produced it. Mode 0 reads
 * the name, the reported size and the bytes. Mode 1 reads the whole file and re-encodes images
 * over 5 MB as JPEG at falling quality. It renames the file to .jpg when the bytes shrank, passes
 * the result once to FilePicker.onImagePicked and then clears that callback. It runs as a
 * suspending block, and the extra constructor drops its continuation.
 */
package app.avatar

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.ByteArrayOutputStream
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class PickedImageLoader(val activity: Activity, val uri: Uri, val mode: Int) : suspend (CoroutineScope) -> Unit {
    constructor(activity: Activity, uri: Uri, completion: Continuation<*>?, mode: Int) : this(activity, uri, mode)

    override suspend fun invoke(scope: CoroutineScope) = load(scope)

    suspend fun load(scope: CoroutineScope) {
        if (mode == 0) {
            val input = activity.contentResolver.openInputStream(uri)
            var fileName = FilePicker.getFileName(activity, uri)
            // Stays -1 when the provider returns no row or no SIZE column.
            var fileSize = -1L
            activity.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val idx = cursor.getColumnIndex(android.provider.OpenableColumns.SIZE)
                    if (idx != -1) fileSize = cursor.getLong(idx)
                }
            }
            input?.let { FilePicker.readAllBytes(it) }
            input?.close()
        } else {
            val input = activity.contentResolver.openInputStream(uri)
            var fileName = FilePicker.getFileName(activity, uri)
            var bytes: ByteArray? = null
            if (input != null) {
                bytes = FilePicker.readAllBytes(input)
            }
            input?.close()
            if (bytes != null) {
                var finalBytes = bytes
                var bitmap: Bitmap? = null
                // Only files above 5 × 1024 × 1024 = 5,242,880 bytes are decoded. Smaller files
                // pass through unchanged, and files that cannot be decoded leave bitmap null and
                // are sent as read.
                if (finalBytes.size > 5 * 1024 * 1024) {
                    bitmap = BitmapFactory.decodeByteArray(finalBytes, 0, finalBytes.size)
                }
                if (bitmap != null) {
                    // Re-encode as JPEG with falling quality until it fits into 5 MB
                    var quality = 90
                    var stream: ByteArrayOutputStream
                    // Tries quality 90, 80 and so on down to 10. After the pass at 10, quality
                    // becomes 0 and the loop ends even if the output is still over 5 MB, so the
                    // result can exceed the limit.
                    do {
                        stream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, stream)
                        finalBytes = stream.toByteArray()
                        quality -= 10
                    } while (finalBytes.size > 5 * 1024 * 1024 && quality >= 10)
                }
                if (FilePicker.onImagePicked != null) {
                    // The name is renamed only when re-encoding made the bytes smaller and the
                    // name lacks .jpg or .jpeg. For example, "photo.png" becomes "photo.jpg" and
                    // "scan" becomes "scan.jpg".
                    if (bytes.size > finalBytes.size && !fileName.endsWith(suffix = ".jpg", ignoreCase = true) && !fileName.endsWith(".jpeg", ignoreCase = true)) {
                        // 如果原图已经经过压缩，且后缀不是jpg/jpeg，则把最后.后面的内容替换成.jpg
                        val lastDotIndex = fileName.lastIndexOf('.')
                        if (lastDotIndex != -1) {
                            fileName = fileName.substring(0, lastDotIndex) + ".jpg"
                        } else {
                            fileName += ".jpg"
                        }
                    }
                    FilePicker.onImagePicked?.invoke(finalBytes, fileName)
                }
                // The callback is cleared whenever bytes were read, so each registration receives
                // at most one image. If the stream could not be opened, it stays set.
                FilePicker.onImagePicked = null
            }
        }
    }
}
