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
public final class CropLoadAction implements Function0 {
    public final CoroutineScope scope;
    public final byte[] imageBytes;
    public final Function2 onResult;
    public final String name;
    public final Function0 callback;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    public CropLoadAction(CoroutineScope scope, byte[] imageBytes, Function2 onResult, String name, Function0 callback, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState) {
        this.scope = scope;
        this.imageBytes = imageBytes;
        this.onResult = onResult;
        this.name = name;
        this.callback = callback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
    }

    @Override // functions.Function0
    public final Object invoke() {
        // Runs AvatarCropper on the IO dispatcher in scope. The result goes through onResult and
        // the states inside the cropper, not through this return value.
        BuildersKt.launch(this.scope, Dispatchers.getIO(), CoroutineStart.DEFAULT, new AvatarCropper(this.imageBytes, this.onResult, this.name, this.callback, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, null));
        // Returns at once, before the crop work has finished.
        return Unit.INSTANCE;
    }
}
