/*
 * Transform-gesture callback for the crop view that turns a centroid, a pan and a zoom factor into
 * a new scale and offset, stored in the shared states. It reads the layout size to find the
 * centre. It passes imageState, cropRectState and baseScaleState on to clampOffset, so those
 * states must already hold the current crop setup.
 */
package app.avatar;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.geometry.Size;

import kotlin.Unit;

import kotlin.jvm.functions.Function4;

public final class ZoomGestureHandler implements Function4 {
    public final MutableState scaleState;
    public final MutableState minScaleState;
    public final MutableState sizeState;
    public final MutableState offsetState;
    public final MutableState imageState;
    public final MutableState cropRectState;
    public final MutableState baseScaleState;

    public ZoomGestureHandler(MutableState scaleState, MutableState minScaleState, MutableState sizeState, MutableState offsetState, MutableState imageState, MutableState cropRectState, MutableState baseScaleState) {
        this.scaleState = scaleState;
        this.minScaleState = minScaleState;
        this.sizeState = sizeState;
        this.offsetState = offsetState;
        this.imageState = imageState;
        this.cropRectState = cropRectState;
        this.baseScaleState = baseScaleState;
    }

    // Zooms around the gesture centroid, adds the pan and clamps the resulting offset.
    @Override // kotlin.jvm.functions.Function4
    public final Object invoke(Object centroidArg, Object panArg, Object zoomArg, Object unusedArg) {
        Offset centroid = (Offset) centroidArg;
        long pan = GeometryOps.unbox(panArg);
        // zoom must be a non-null Float. The fourth argument is only checked for null by getClass,
        // which throws if it is null.
        float zoom = (Float) zoomArg;
        ((Float) unusedArg).getClass();
        float oldScale = ((Number) this.scaleState.getValue()).floatValue();
        // The new scale is floored at the minimum scale and has no upper limit. Example: scale 1,
        // minimum 0.96 and zoom 0.5 give 0.96.
        float newScale = Math.max(((Number) this.minScaleState.getValue()).floatValue(), ((Number) this.scaleState.getValue()).floatValue() * zoom);
        float centerX = Float.intBitsToFloat((int) (AvatarCropDialogComponent.currentSize(this.sizeState) >> 32)) / 2.0f;
        float centerY = Float.intBitsToFloat((int) (GeometryOps.sizeBits(this.sizeState.getValue()) & 0xffffffffL)) / 2.0f;
        // Packs x into the high 32 bits and y into the low 32 bits, the same layout the unpacking
        // code above reads.
        long center = ((long) Float.floatToRawIntBits(centerX) << 32
                | Float.floatToRawIntBits(centerY) & 0xffffffffL);
        // A zero old scale would divide by zero, so the ratio falls back to 1, which leaves the
        // old offset unchanged.
        float ratio = oldScale == 0.0f ? 1.0f : newScale / oldScale;
        // new = (centroid - center) * (1 - ratio) + old * ratio, which keeps the point under the centroid
        // fixed. Example: old scale 1 and zoom 2 give ratio = 2; a centroid 100 right of center with
        // old offset 0 shifts x to -100.
        long shifted = GeometryOps.plus(GeometryOps.times(GeometryOps.minus(GeometryOps.unbox(centroid), center), 1.0f - ratio), GeometryOps.times(GeometryOps.unbox(this.offsetState.getValue()), ratio));
        // The pan is added per axis after the zoom shift.
        float newX = Float.intBitsToFloat((int) (shifted >> 32)) + Float.intBitsToFloat((int) (pan >> 32));
        float newY = Float.intBitsToFloat((int) (shifted & 0xffffffffL)) + Float.intBitsToFloat((int) (pan & 0xffffffffL));
        long newOffset = ((long) Float.floatToRawIntBits(newX) << 32
                | Float.floatToRawIntBits(newY) & 0xffffffffL);
        // The scale is written before the offset, and the clamp uses newScale.
        this.scaleState.setValue(newScale);
        this.offsetState.setValue(GeometryOps.box(AvatarCropDialogComponent.clampOffset(this.imageState, this.sizeState, this.cropRectState, this.baseScaleState, newScale, newOffset)));
        return Unit.INSTANCE;
    }
}
