/*
 * A three-argument Compose lambda for content placed in a row. invoke casts the RowScope, the
 * composer and the flags, then passes them with one shared MutableState to one of seven helpers
 * picked by kind. Flags pass through unchanged.
 */
package app.chat2;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import app.ui.avatar.NewApplicationsMark;
import app.ui.avatar.ApplicationsParts;
import friend.UserProfileDialogParts;
import friend.AddFriendSearchResult;
import kotlin.jvm.functions.Function3;
import kotlin.Unit;

public final class RowSlotContent implements Function3 {
    /**
     * The same holder goes to whichever helper runs; this class neither reads nor writes it.
     */
    public final MutableState state;
    public final int kind;

    /**
     * Parameter order is state then kind, like StateSwitchLambda.
     */
    public RowSlotContent(MutableState state, int kind) {
        this.state = state;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        // A scope that is not a RowScope throws ClassCastException before any helper runs.
        RowScope scope = (RowScope) scopeArg;
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Integer) changedArg).intValue();
        // Kinds 0 to 5 are mapped one by one, and any other value renders UserProfileDialogParts.saveButtonLabel.
        switch (kind) {
            case 0:
                ChatContent.emojiButton(state, scope, composer, changedFlags);
                return Unit.INSTANCE;

            case 1:
                ChatHeader.searchButton(state, scope, composer, changedFlags);
                return Unit.INSTANCE;

            case 2:
                NewApplicationsMark.rowContent(state, scope, composer, changedFlags);
                return Unit.INSTANCE;

            case 3:
                ApplicationsParts.friendTabLabel(state, scope, composer, changedFlags);
                return Unit.INSTANCE;

            case 4:
                ApplicationsParts.groupTabLabel(state, scope, composer, changedFlags);
                return Unit.INSTANCE;

            case 5:
                AddFriendSearchResult.foundEntry(state, scope, composer, changedFlags);
                return Unit.INSTANCE;

            // Reached for kind 6 and for any negative or larger kind.
            default:
                UserProfileDialogParts.saveButtonLabel(state, scope, composer, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
