package app.avatar;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

/**
 * Zero-argument action that starts cropping the captured image bytes in the background.
 */
public final class ConfirmCropAction implements Function0 {
    public final CoroutineScope scope;
    public final byte[] imageBytes;
    public final Function2 onResult;
    public final String name;
    public final Function0 onDone;
    public final MutableState baseScaleState;
    public final MutableState scaleState;
    public final MutableState sizeState;
    public final MutableState offsetState;
    public final MutableState cropRectState;

    public ConfirmCropAction(CoroutineScope scope, byte[] imageBytes, Function2 onResult, String name, Function0 onDone, MutableState baseScaleState, MutableState scaleState, MutableState sizeState, MutableState offsetState, MutableState cropRectState) {
        this.scope = scope;
        this.imageBytes = imageBytes;
        this.onResult = onResult;
        this.name = name;
        this.onDone = onDone;
        this.baseScaleState = baseScaleState;
        this.scaleState = scaleState;
        this.sizeState = sizeState;
        this.offsetState = offsetState;
        this.cropRectState = cropRectState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Runs AvatarCropper on the IO dispatcher in scope. The result goes through onResult and
        // the states inside the cropper, not through this return value.
        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new AvatarCropper(this.imageBytes, this.onResult, this.name, this.onDone, this.baseScaleState, this.scaleState, this.sizeState, this.offsetState, this.cropRectState, null));
        // Returns at once, before the crop work has finished.
        return Unit.INSTANCE;
    }
}
