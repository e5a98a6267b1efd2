/*
 * Shows a dialog in which the user drags and pinches an image behind a fixed square and then
 * confirms a crop. AvatarCropDialog owns every piece of state (image, view size, crop rectangle,
 * base, minimum and user scale, offset) as remembered MutableStates and hands the same objects to
 * avatarCropOuter, which draws the image and the square, and to avatarCropInner, which holds the
 * buttons. One effect decodes the bytes and a second one recomputes the crop rectangle and scales
 * once an image and a measured size exist. clampOffset and the Canvas use one placement formula,
 * so the image's drawn position and its allowed bounds stay in step.
 */
package app.avatar

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.toSize
import androidx.compose.ui.window.Dialog
import app.chat.ChatLaunchBlock
import app.ui.avatar.AvatarCropScreen
import kotlinx.coroutines.CoroutineScope
import kotlin.math.roundToInt

/**
 * The avatar crop dialog. The image is drawn centred in the crop area at baseScale * scale and
 * shifted by offset; the square cropRect is what AvatarCropper cuts out.
 */
object AvatarCropDialogComponent : AvatarCropScreen {

    @JvmStatic
    fun currentScale(state: MutableState<Float>): Float = state.value

    @JvmStatic
    @JvmName("currentSize")
    fun currentSize(state: MutableState<Size>): Size = state.value

    /**
     * Keeps the scaled image covering cropRect: the offset is limited on each axis so that no
     * edge of the image moves inside the crop square. An axis where the image is smaller than
     * the square is centred on it.
     */
    @JvmStatic
    @JvmName("clampOffset")
    fun clampOffset(
        image: MutableState<ImageBitmap?>,
        size: MutableState<Size>,
        cropRect: MutableState<Rect>,
        baseScale: MutableState<Float>,
        scale: Float,
        offset: Offset
    ): Offset {
        // Before the image has decoded there is nothing to bound, so the offset comes back
        // unchanged.
        val bitmap = image.value ?: return offset
        // The displayed size is the bitmap's pixels times baseScale times the user scale, the same
        // product the Canvas draws.
        val width = bitmap.width * baseScale.value * scale
        val height = bitmap.height * baseScale.value * scale
        val view = size.value
        val crop = cropRect.value
        // left = offset.x + (view.width - width) / 2 must stay <= crop.left and left + width >= crop.right
        val minX = crop.right - (view.width + width) / 2f
        val maxX = crop.left - (view.width - width) / 2f
        val minY = crop.bottom - (view.height + height) / 2f
        val maxY = crop.top - (view.height - height) / 2f
        // An image narrower than the square makes minX larger than maxX. Their midpoint,
        // (crop.left + crop.right - view.width) / 2, puts the image's centre on the crop centre.
        // With width 200 in the example, the bounds are 60 and -60, and the midpoint is 0.
        val x = if (minX <= maxX) offset.x.coerceIn(minX, maxX) else (minX + maxX) / 2f
        val y = if (minY <= maxY) offset.y.coerceIn(minY, maxY) else (minY + maxY) / 2f
        return Offset(x, y)
    }

    @Composable
    override fun AvatarCropDialog(imageBytes: ByteArray, fileName: String, onDismiss: () -> Unit, onConfirm: (ByteArray, String) -> Unit) {
        // Keyed on imageBytes, so new bytes restart from a null image, while the other states
        // survive recomposition.
        val image = remember(imageBytes) { mutableStateOf<ImageBitmap?>(null) }
        val size = remember { mutableStateOf(Size.Zero) }
        val cropSize = remember { mutableStateOf(0f) }
        val cropRect = remember { mutableStateOf(Rect.Zero) }
        val baseScale = remember { mutableStateOf(1f) }
        val minScale = remember { mutableStateOf(1f) }
        val scale = remember { mutableStateOf(1f) }
        val offset = remember { mutableStateOf(Offset.Zero) }
        val scope = rememberCoroutineScope()
        // Label 6 decodes the bytes. If they do not decode, image stays null, nothing is drawn and
        // the confirm button stays disabled.
        LaunchedEffect(imageBytes, block = ChatLaunchBlock(imageBytes, image, null, 6) as suspend CoroutineScope.() -> Unit)
        // Reruns when decoding finishes or when onSizeChanged reports a new size. Until then, size
        // is Size.Zero.
        LaunchedEffect(
            image.value, size.value,
            block = UpdateCropRectAction(image, size, cropSize, cropRect, baseScale, minScale, scale, offset, null) as suspend CoroutineScope.() -> Unit
        )
        Dialog(onDismissRequest = onDismiss) {
            Surface(shape = MaterialTheme.shapes.medium) {
                (CropLambdaDispatch(onDismiss, image, size, cropRect, baseScale, minScale, scale, offset, scope, imageBytes, onConfirm, fileName, 1) as @Composable () -> Unit)()
            }
        }
    }

    /** The crop area (drag and pinch) with the button row below it. */
    @JvmStatic
    @Composable
    fun avatarCropOuter(
        onDismiss: () -> Unit,
        image: MutableState<ImageBitmap?>,
        size: MutableState<Size>,
        cropRect: MutableState<Rect>,
        baseScale: MutableState<Float>,
        minScale: MutableState<Float>,
        scale: MutableState<Float>,
        offset: MutableState<Offset>,
        scope: CoroutineScope,
        imageBytes: ByteArray,
        onConfirm: (ByteArray, String) -> Unit,
        fileName: String
    ): Any {
        Column(modifier = Modifier.padding(16.dp)) {
            // clipToBounds keeps a zoomed image from painting outside the 320dp area, and
            // onSizeChanged supplies the view size that the offset bounds depend on.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(320.dp)
                    .clipToBounds()
                    .background(Color.Black)
                    .onSizeChanged { size.value = it.toSize() }
                    .pointerInput(Unit) {
                        // pointerInput is keyed on Unit, so the handler is built once. It still
                        // sees current values because it holds the state objects, not snapshots of
                        // them.
                        detectTransformGestures(
                            onGesture = ZoomGestureHandler(scale, minScale, size, offset, image, cropRect, baseScale) as (Offset, Offset, Float, Float) -> Unit
                        )
                    }
            ) {
                val bitmap = image.value
                Canvas(modifier = Modifier.fillMaxSize()) {
                    if (bitmap != null) {
                        val width = bitmap.width * baseScale.value * scale.value
                        val height = bitmap.height * baseScale.value * scale.value
                        // Centres the scaled image in the canvas and then shifts it by offset.
                        // clampOffset assumes exactly this placement.
                        val left = offset.value.x + (this.size.width - width) / 2f
                        val top = offset.value.y + (this.size.height - height) / 2f
                        // Position and size are rounded to whole pixels, so the drawn image can
                        // differ from the float geometry by up to half a pixel per edge.
                        drawImage(
                            image = bitmap,
                            dstOffset = IntOffset(left.roundToInt(), top.roundToInt()),
                            dstSize = IntSize(width.roundToInt(), height.roundToInt())
                        )
                    }
                    val crop = cropRect.value
                    // Drawn after the image so that the 2dp white outline of cropRect stays on
                    // top.
                    drawRect(Color.White, topLeft = crop.topLeft, size = crop.size, style = Stroke(width = 2.dp.toPx()))
                }
            }
            (CropLambdaDispatch(onDismiss, image, size, cropRect, baseScale, minScale, scale, offset, scope, imageBytes, onConfirm, fileName, 0) as @Composable () -> Unit)()
        }
        // The Any return type lets the result go through CropLambdaDispatch, and Unit is all that
        // it carries.
        return Unit
    }

    /** Cancel and confirm; confirm crops on the IO dispatcher and then closes the dialog. */
    @JvmStatic
    @Composable
    fun avatarCropInner(
        onDismiss: () -> Unit,
        image: MutableState<ImageBitmap?>,
        size: MutableState<Size>,
        cropRect: MutableState<Rect>,
        baseScale: MutableState<Float>,
        minScale: MutableState<Float>,
        scale: MutableState<Float>,
        offset: MutableState<Offset>,
        scope: CoroutineScope,
        imageBytes: ByteArray,
        onConfirm: (ByteArray, String) -> Unit,
        fileName: String
    ): Any {
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)
        ) {
            // Cancel only calls onDismiss and discards the current scale and offset.
            TextButton(onClick = onDismiss, content = CropDialogComposables.cancelButtonLambda)
            // Enabled only after an image has decoded. ConfirmCropAction receives the state
            // objects rather than their values, and it returns before the crop has finished.
            Button(
                onClick = ConfirmCropAction(scope, imageBytes, onConfirm, fileName, onDismiss, baseScale, scale, size, offset, cropRect) as () -> Unit,
                enabled = image.value != null,
                content = CropDialogComposables.confirmButtonLambda
            )
        }
        return Unit
    }
}
