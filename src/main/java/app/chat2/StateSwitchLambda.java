package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.ui.avatar.AvatarScreen;
import component.settings.SettingsScreen;
import functions.Function2;

/**
 * One class serves eight composable lambdas over a single MutableState, and kind is fixed at
 * construction.
 */
public final class StateSwitchLambda implements Function2 {
    public final MutableState state;
    public final int kind;

    public StateSwitchLambda(MutableState state, int kind) {
        super();
        this.state = state;
        this.kind = kind;
    }

    // The kind selects which composable body is rendered with the shared state.
    @Override
    public Object invoke(Object composer, Object changed) {
        Composer composerArg = (Composer) composer;
        // The second argument must be a boxed Integer, or this throws ClassCastException.
        int changedFlags = ((Integer) changed).intValue();
        // Kinds 0 to 6 each pick a body. Every other value, negative ones included, falls to
        // SettingsScreen.itemContent.
        switch (kind) {
            case 0:
                return ChatContent.stateContent(state, composerArg, changedFlags);

            case 1:
                return ChatHeader.stateContent(state, composerArg, changedFlags);

            case 2:
                return AvatarScreen.stateContent(state, composerArg, changedFlags);

            case 3:
                return AvatarScreen.stateLabel(state, composerArg, changedFlags);

            case 4:
                return SettingsScreen.toggleContent(state, composerArg, changedFlags);

            case 5:
                return SettingsScreen.switchContent(state, composerArg, changedFlags);

            case 6:
                return SettingsScreen.optionContent(state, composerArg, changedFlags);

            default:
                return SettingsScreen.itemContent(state, composerArg, changedFlags);
        }
    }
}
