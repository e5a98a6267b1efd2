package app.avatar;

import androidx.compose.runtime.MutableState;

import common.OperationResult;

import coroutines.AppDispatchers;
import coroutines.AppScope;
import coroutines.CoroutineLauncher;

import functions.Function2;
import functions.ZeroArgFunction;

import scheduling.CoroutineContextType;
import scheduling.IoDispatcher;

/**
 * Zero-argument action that starts cropping the captured image bytes in the background.
 */
public final class CropLoadAction implements ZeroArgFunction {
    public final AppScope scope;
    public final byte[] imageBytes;
    public final Function2 onResult;
    public final String name;
    public final ZeroArgFunction callback;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;

    public CropLoadAction(AppScope scope, byte[] imageBytes, Function2 onResult, String name, ZeroArgFunction callback, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState) {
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

    @Override // functions.ZeroArgFunction
    public final Object invoke() {
        CoroutineContextType coroutineContextType = AppDispatchers.scheduler;
        // Runs AvatarCropper on the IO dispatcher in scope. The result goes through onResult and
        // the states inside the cropper, not through this return value.
        CoroutineLauncher.launch(this.scope, IoDispatcher.instance, null, new AvatarCropper(this.imageBytes, this.onResult, this.name, this.callback, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, null), 2);
        // Returns at once, before the crop work has finished.
        return OperationResult.INSTANCE;
    }
}
