/*
 * Turns an on-screen crop selection into a 300×300 JPEG avatar. The crop rectangle is in screen
 * coordinates over an image drawn at a base scale times the user's zoom, centred in the container
 * and shifted by a pan offset. run decodes the bytes and maps the rectangle back to bitmap pixels.
 * It then crops, resizes, compresses and passes the bytes with fileName to onResult, then calls
 * onDone. It can be launched as a suspending block in a coroutine scope, and the extra constructor
 * ignores its continuation.
 */
package app.avatar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

class AvatarCropper(
    val imageBytes: ByteArray,
    val onResult: (ByteArray, String) -> Unit,
    val fileName: String,
    val onDone: () -> Unit,
    val baseScale: MutableState<Float>,
    val scale: MutableState<Float>,
    val size: MutableState<Size>,
    val offset: MutableState<Offset>,
    val cropRect: MutableState<Rect>
) : suspend (CoroutineScope) -> Unit {
    constructor(
        imageBytes: ByteArray, onResult: (ByteArray, String) -> Unit, fileName: String, onDone: () -> Unit,
        baseScale: MutableState<Float>, scale: MutableState<Float>, size: MutableState<Size>, offset: MutableState<Offset>,
        cropRect: MutableState<Rect>, completion: Continuation<*>?
    ) : this(imageBytes, onResult, fileName, onDone, baseScale, scale, size, offset, cropRect)

    override suspend fun invoke(scope: CoroutineScope) = run()

    fun run() {
        try {
            // If the bytes cannot be decoded, it returns quietly and neither callback runs.
            val bitmap = BitmapFactory.decodeStream(ByteArrayInputStream(imageBytes)) ?: return
            val w = bitmap.width.toFloat()
            val h = bitmap.height.toFloat()

            val renderWidth = AvatarCropDialogComponent.currentScale(baseScale) * w * scale.value
            val renderHeight = baseScale.value * h * scale.value
            // The rendered image is centred in the container and then moved by the pan offset: a
            // container 1000 wide with a render 800 wide and offset 0 gives renderLeft 100.
            val renderLeft = offset.value.x + (AvatarCropDialogComponent.currentSize(size).width - renderWidth) / 2f
            val renderTop = offset.value.y + (size.value.height - renderHeight) / 2f

            val crop = cropRect.value
            // This is the factor from screen pixels to bitmap pixels. A bitmap 1600 wide rendered
            // 800 wide gives 2, so a crop left of 300 with renderLeft 100 maps to srcX 400. A zero
            // render size falls back to 1.
            val scaleX = if (renderWidth > 0) w / renderWidth else 1f
            val scaleY = if (renderHeight > 0) h / renderHeight else 1f
            // Clamping keeps the source rectangle inside the bitmap, as createBitmap requires,
            // with at least one pixel left right of and below the corner.
            val srcX = ((crop.left - renderLeft) * scaleX).coerceIn(0f, w - 1)
            val srcY = ((crop.top - renderTop) * scaleY).coerceIn(0f, h - 1)
            // The crop area is square: its width is used for both sides
            val srcW = (crop.width * scaleX).coerceAtMost(w - srcX)
            val srcH = (crop.width * scaleY).coerceAtMost(h - srcY)

            // Both sides are floored at 1 because createBitmap rejects zero width or height.
            val cropped = Bitmap.createBitmap(bitmap, srcX.toInt(), srcY.toInt(), srcW.toInt().coerceAtLeast(1), srcH.toInt().coerceAtLeast(1))
            // The output is always 300×300, so a crop that maps to a non-square source region is
            // stretched.
            val resized = Bitmap.createScaledBitmap(cropped, 300, 300, true)
            val out = ByteArrayOutputStream()
            resized.compress(Bitmap.CompressFormat.JPEG, 90, out)
            // Any exception, including one thrown by onResult, is printed and swallowed, so onDone
            // runs only after a complete success.
            onResult(out.toByteArray(), fileName)
            onDone()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
