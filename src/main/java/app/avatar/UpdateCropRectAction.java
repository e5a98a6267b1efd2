/*
 * Suspend lambda that sets up the crop view once an image and a layout size are present. It writes
 * the crop size, crop rectangle, base scale, minimum scale, current scale and a clamped offset
 * into shared states. Each step reads back a state written just before it, so the writes must stay
 * in this order, and clampOffset relies on cropRectState and baseScaleState already holding the
 * new values. The body has no suspension point, so each call runs to the end at once.
 */
package app.avatar;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.geometry.Size;
import androidx.compose.ui.graphics.ImageBitmap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class UpdateCropRectAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MutableState imageState;
    public final MutableState sizeState;
    public final MutableState cropSizeState;
    public final MutableState cropRectState;
    public final MutableState baseScaleState;
    public final MutableState minScaleState;
    public final MutableState scaleState;
    public final MutableState offsetState;

    public UpdateCropRectAction(MutableState imageState, MutableState sizeState, MutableState cropSizeState, MutableState cropRectState, MutableState baseScaleState, MutableState minScaleState, MutableState scaleState, MutableState offsetState, Continuation continuation) {
        super(2, continuation);
        this.imageState = imageState;
        this.sizeState = sizeState;
        this.cropSizeState = cropSizeState;
        this.cropRectState = cropRectState;
        this.baseScaleState = baseScaleState;
        this.minScaleState = minScaleState;
        this.scaleState = scaleState;
        this.offsetState = offsetState;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new UpdateCropRectAction(this.imageState, this.sizeState, this.cropSizeState, this.cropRectState, this.baseScaleState, this.minScaleState, this.scaleState, this.offsetState, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh instance over the same states and runs its body directly, so invoke
        // returns only after every state has been updated.
        UpdateCropRectAction updateCropRectAction = (UpdateCropRectAction) create((CoroutineScope) scope, (Continuation) continuation);
        updateCropRectAction.invokeSuspend(Unit.INSTANCE);
        return Unit.INSTANCE;
    }

    // Centres a square crop area of 80% of the shorter side and fits the image scale and offset to it.
    @Override
    public final Object invokeSuspend(Object result) {
        // Rethrows if the result passed in is a failure.
        ResultKt.throwOnFailure(result);
        ImageBitmap imageBitmap = (ImageBitmap) this.imageState.getValue();
        // A null image, or a size whose width or height is not positive (NaN also fails the test),
        // leaves every state unchanged.
        if (imageBitmap != null) {
            // sizeBits packs a size into a long: the high 32 bits hold the width as float bits and
            // the low 32 bits hold the height.
            if (Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) >> 32)) > 0.0f
                    && Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) & 0xffffffffL)) > 0.0f) {
                Float cropSize = Math.min(Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) >> 32)),
                        Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) & 0xffffffffL))) * 0.8f;
                this.cropSizeState.setValue(cropSize);
                // left = (W − c) / 2 and right = (W + c) / 2, so right − left = c, and top and
                // bottom follow the same rule. Example: a size of 1000×600 gives c = 480 and the
                // rect (260, 60, 740, 540).
                float left = (Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) >> 32))
                        - ((Number) this.cropSizeState.getValue()).floatValue()) / 2.0f;
                float top = (Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) & 0xffffffffL))
                        - ((Number) this.cropSizeState.getValue()).floatValue()) / 2.0f;
                float width = Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) >> 32));
                float right = (((Number) this.cropSizeState.getValue()).floatValue() + width) / 2.0f;
                float height = Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) & 0xffffffffL));
                float bottom = (((Number) this.cropSizeState.getValue()).floatValue() + height) / 2.0f;
                Rect rect = new Rect(left, top, right, bottom);
                this.cropRectState.setValue(rect);
                // Scale that fits the whole image inside the size. Example: a 2000×1000 image in
                // 1000×600 gives min(0.5, 0.6) = 0.5.
                Float baseScale = Math.min(Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) >> 32))
                        / imageBitmap.getWidth(),
                        Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) & 0xffffffffL))
                        / imageBitmap.getHeight());
                this.baseScaleState.setValue(baseScale);
                float imageWidth = imageBitmap.getWidth();
                float scaledWidth = ((Number) this.baseScaleState.getValue()).floatValue() * imageWidth;
                float imageHeight = imageBitmap.getHeight();
                float scaledHeight = ((Number) this.baseScaleState.getValue()).floatValue() * imageHeight;
                // Smallest extra scale at which the image covers the crop square on both axes; a
                // scaled side that is not positive counts as 1. Continuing the example, a scaled
                // size of 1000×500 gives max(0.48, 0.96) = 0.96.
                Float minScale = Math.max(scaledWidth > 0.0f ? ((Number) this.cropSizeState.getValue()).floatValue() / scaledWidth : 1.0f,
                        scaledHeight > 0.0f ? ((Number) this.cropSizeState.getValue()).floatValue() / scaledHeight : 1.0f);
                this.minScaleState.setValue(minScale);
                // Starts with no zoom unless covering the crop square needs more. In the example,
                // max(1, 0.96) = 1.
                Float scale = Math.max(1.0f, ((Number) this.minScaleState.getValue()).floatValue());
                this.scaleState.setValue(scale);
                float startScale = ((Number) this.scaleState.getValue()).floatValue();
                long zero = GeometryOps.zero();
                // Starts from a zero offset and clamps it at the start scale.
                Object offset = GeometryOps.box(AvatarCropDialogComponent.clampOffset(this.imageState, this.sizeState, this.cropRectState, this.baseScaleState, startScale, zero));
                this.offsetState.setValue(offset);
            }
        }
        return Unit.INSTANCE;
    }
}
