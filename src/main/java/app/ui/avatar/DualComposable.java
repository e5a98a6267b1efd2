/*
 * Adapts a callback and a MutableState into a two-argument composable lambda. Compose calls invoke
 * with its Composer and a boxed changed mask, and both go unchanged, with the callback and state,
 * to one of two button renderers picked by kind.
 */
package app.ui.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import friend.UserProfileDialogParts;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DualComposable implements Function2 {
    public final MutableState state;
    public final Function0 action;
    public final int kind;

    public DualComposable(Function0 callback, MutableState state, int kind) {
        this.kind = kind;
        this.action = callback;
        this.state = state;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // Unboxing throws NullPointerException on a null argument, and either cast throws
        // ClassCastException on a wrong type.
        int changed = (Integer) changedArg;
        // Kind 0 draws the close button. Every other value goes to UserProfileDialogParts.editProfileButton.
        switch (this.kind) {
            case 0:
                return ApplicationsDialogParts.closeButton(this.action, this.state, composer, changed);
            default:
                return UserProfileDialogParts.editProfileButton(this.action, this.state, composer, changed);
        }
    }
}
