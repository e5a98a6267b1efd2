/*
 * A two-argument Compose lambda that passes one shared MutableState, the composer and the
 * unchanged flags to one of eight helpers picked by kind. The helpers span chat search,
 * application lists and settings rows.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.ui.avatar.ApplicationsParts;
import component.settings.SettingsScreen;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class StateSwitchLambda implements Function2 {
    /**
     * Handed to whichever helper runs; this class neither reads nor writes it.
     */
    public final MutableState state;
    public final int kind;

    /**
     * Parameter order is state then kind, like RowSlotContent.
     */
    public StateSwitchLambda(MutableState state, int kind) {
        super();
        this.state = state;
        this.kind = kind;
    }

    // The kind selects which composable body is rendered with the shared state.
    @Override
    public Object invoke(Object composer, Object changed) {
        Composer composerArg = (Composer) composer;
        // Unboxing throws NullPointerException on null and ClassCastException on a non-Integer.
        int changedFlags = ((Integer) changed).intValue();
        // Kinds 0 to 6 map one each, and any other value, negative included, falls to
        // SettingsScreen.itemContent.
        switch (kind) {
            case 0:
                // Flags are forwarded as received, with no bits added.
                ChatContent.searchResults(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 1:
                ChatHeader.searchField(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 2:
                ApplicationsParts.loadingSpinner(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 3:
                ApplicationsParts.emptyLabel(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 4:
                SettingsScreen.toggleContent(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 5:
                SettingsScreen.switchContent(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 6:
                SettingsScreen.optionContent(state, composerArg, changedFlags);
                return Unit.INSTANCE;

            default:
                SettingsScreen.itemContent(state, composerArg, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
