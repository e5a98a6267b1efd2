/*
 * Composable lambda that routes a (Composer, Integer) call to one of three screen functions,
 * chosen by the variant fixed at construction. Variants 0 and 1 pass a callback, seven states, a
 * scope, image bytes, a result callback and a name to the inner or outer avatar-crop composable.
 * Any other variant passes a different set to the profile dialog body. The untyped fields data,
 * handler and extra change meaning with the constructor, and each branch casts them back to the
 * types its constructor stored.
 */
package app.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import kotlinx.coroutines.CoroutineScope;

import friend.UserProfileDialogParts;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class CropLambdaDispatch implements Function2 {
    public final int variant;
    public final Function0 callback;
    public final MutableState firstState;
    public final MutableState secondState;
    public final MutableState thirdState;
    public final MutableState fourthState;
    public final MutableState fifthState;
    public final MutableState sixthState;
    public final MutableState seventhState;
    public final CoroutineScope scope;
    /**
     * Holds the image byte array from the first constructor or a second Function0 from the other
     * one; invoke casts it back per branch.
     */
    public final Object data;
    public final Object handler;
    public final Object extra;

    /**
     * Used for the crop variants: imageBytes goes into data, onResult into handler and name into
     * extra, matching the byte[], Function2 and String casts in branches 0 and 1.
     */
    public CropLambdaDispatch(Function0 callback, MutableState firstState, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState, MutableState seventhState, CoroutineScope scope, byte[] imageBytes, Function2 onResult, String name, int variant) {
        this.variant = variant;
        this.callback = callback;
        this.firstState = firstState;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.scope = scope;
        this.data = imageBytes;
        this.handler = onResult;
        this.extra = name;
    }

    /**
     * Always variant 2. Here data holds a Function0, handler a ChatViewModel and extra a
     * MutableState.
     */
    public CropLambdaDispatch(Function0 callback, Function0 secondCallback, MutableState firstState, CoroutineScope scope, ChatViewModel viewModel, MutableState secondState, MutableState thirdState, MutableState fourthState, MutableState fifthState, MutableState sixthState, MutableState seventhState, MutableState extraState) {
        this.variant = 2;
        this.callback = callback;
        this.data = secondCallback;
        this.firstState = firstState;
        this.scope = scope;
        this.handler = viewModel;
        this.secondState = secondState;
        this.thirdState = thirdState;
        this.fourthState = fourthState;
        this.fifthState = fifthState;
        this.sixthState = sixthState;
        this.seventhState = seventhState;
        this.extra = extraState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        switch (this.variant) {
            case 0:
                // composer must be the Composer and changed an Integer; a null changed throws when unboxed.
                return AvatarCropDialogComponent.avatarCropInner(this.callback, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.scope, (byte[]) this.data, (Function2) this.handler, (String) this.extra, (Composer) composer, ((Integer) changed).intValue(), 0);
            case 1:
                // Takes the same arguments and follows the same unboxing rule as branch 0, but
                // calls the outer crop composable.
                return AvatarCropDialogComponent.avatarCropOuter(this.callback, this.firstState, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, this.scope, (byte[]) this.data, (Function2) this.handler, (String) this.extra, (Composer) composer, ((Integer) changed).intValue(), 0);
            default:
                // Runs for variant 2 and for any value other than 0 or 1, so it relies on the
                // field layout the second constructor sets: data as Function0, handler as
                // ChatViewModel and extra as MutableState.
                return UserProfileDialogParts.body(this.callback, (Function0) this.data, this.firstState, this.scope, (ChatViewModel) this.handler, this.secondState, this.thirdState, this.fourthState, this.fifthState, this.sixthState, this.seventhState, (MutableState) this.extra, (Composer) composer, ((Integer) changed).intValue(), 0);
        }
    }
}
