/*
 * Checks the avatar crop arithmetic on a 1000 x 500 image in a 500 x 500 view. It covers
 * UpdateCropRectAction's set-up of the crop square and scales, clampOffset's bounds,
 * ZoomGestureHandler's floor at minScale, and AvatarCropper's output size. Each test first fills
 * the shared mutable states through setUpCrop, then passes them to the code under test.
 */
package app.avatar

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import com.mirorex.charroom.AppRunner
import org.robolectric.annotation.GraphicsMode

/** The crop dialog's rules: crop square set-up, offset clamping, zoom floor, and the 300 x 300 output. */
@RunWith(AppRunner::class) // one NATIVE sandbox with the app tests (the stub server stays outside it)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropRulesTest {
    private val image = mutableStateOf<ImageBitmap?>(Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).asImageBitmap())
    private val size = mutableStateOf(Size(500f, 500f))
    private val cropSize = mutableStateOf(0f)
    private val cropRect = mutableStateOf(Rect.Zero)
    private val baseScale = mutableStateOf(1f)
    private val minScale = mutableStateOf(1f)
    private val scale = mutableStateOf(1f)
    /**
     * Starts non-zero so the set-up's reset to the origin can be seen.
     */
    private val offset = mutableStateOf(Offset(7f, 7f))

    private fun setUpCrop() = runBlocking {
        @Suppress("UNCHECKED_CAST")
        val block = UpdateCropRectAction(image, size, cropSize, cropRect, baseScale, minScale, scale, offset, null) as suspend CoroutineScope.() -> Unit
        block(this)
    }

    @Test
    fun theCropSquareIsCentredAndTheImageCoversIt() {
        setUpCrop()
        // The square is 400 in a 500 view, centred with 50 on each side. A baseScale of 0.5 fits
        // the 1000-wide image into the 500-wide view.
        assertEquals(400f, cropSize.value)
        assertEquals(Rect(50f, 50f, 450f, 450f), cropRect.value)
        assertEquals(0.5f, baseScale.value)
        // 1000 x 500 drawn at 0.5 is 500 x 250: 1.6 times is needed to cover the 400 square.
        assertEquals(1.6f, minScale.value, 1e-5f)
        assertEquals(1.6f, scale.value, 1e-5f)
        assertEquals(Offset(0f, 0f), offset.value)
    }

    @Test
    fun theOffsetIsClampedSoNoImageEdgeEntersTheSquare() {
        setUpCrop()
        // Drawn 800 x 400 in a 500 view: x may move from -200 to 200, y not at all.
        val clamped = AvatarCropDialogComponent.clampOffset(image, size, cropRect, baseScale, 1.6f, Offset(300f, -80f))
        // 800 is 1000 × 0.5 × 1.6 and 400 is 500 × 0.5 × 1.6. Half of the 400 spare width gives
        // the bound of 200, so 300 is cut to 200.
        assertEquals(200f, clamped.x, 1e-3f)
        assertEquals(0f, clamped.y, 1e-3f)
    }

    @Test
    fun zoomingOutStopsAtTheMinimumScale() {
        setUpCrop()
        @Suppress("UNCHECKED_CAST")
        val gesture = ZoomGestureHandler(scale, minScale, size, offset, image, cropRect, baseScale) as (Offset, Offset, Float, Float) -> Unit
        // A 0.1 zoom would bring 1.6 down to 0.16; the floor keeps it at 1.6.
        gesture(Offset(250f, 250f), Offset.Zero, 0.1f, 0f)
        assertEquals(1.6f, scale.value, 1e-5f)
        // Zooming 2× about the view's centre doubles 1.6 to 3.2, so the asserted x of 40 is the
        // pan alone.
        gesture(Offset(250f, 250f), Offset(40f, 0f), 2f, 0f)
        assertEquals(3.2f, scale.value, 1e-5f)
        assertEquals(40f, offset.value.x, 1e-3f)
    }

    @Test
    fun theCroppedAvatarIs300By300() {
        setUpCrop()
        // The source is a PNG of the same 1000 x 500 size the crop was set up for.
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(1000, 500, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out)
        var result: ByteArray? = null
        var name: String? = null
        var done = false
        // run() is called directly, and the result and done callbacks have fired by the next line.
        AvatarCropper(out.toByteArray(), { bytes, n -> result = bytes; name = n }, "me.png", { done = true },
            baseScale, scale, size, offset, cropRect).run()
        val bitmap = BitmapFactory.decodeByteArray(result, 0, result!!.size)
        // The output is 300 x 300 although the crop square is 400 on screen.
        assertEquals(300, bitmap.width)
        assertEquals(300, bitmap.height)
        assertEquals("me.png", name)
        assertEquals(true, done)
    }
}
