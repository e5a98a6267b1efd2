/*
 * Turns a stored no-argument callback into a two-argument Compose function. invoke casts the
 * composer and the boxed changed flags, then passes them with content to one of eight Compose
 * helpers picked by kind. Both fields are final and set only in the constructor, so one instance
 * always renders the same helper.
 */
package app.chat2;

import androidx.compose.runtime.Composer;

import app.ui.avatar.ApplicationsParts;
import component.settings.SettingsScreen;
import friend.AddFriendSearchButtons;
import friend.AddFriendSearchResult;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;

public final class ContentSwitchLambda implements Function2 {
    /**
     * Handed unchanged to whichever helper runs; this class never calls it itself.
     */
    public final Function0 content;
    /**
     * Any int is accepted with no range check.
     */
    public final int kind;

    /**
     * Argument order is kind then content, the reverse of the field-plus-kind order used by the
     * other switch lambdas in this package.
     */
    public ContentSwitchLambda(int kind, Function0 content) {
        super();
        this.kind = kind;
        this.content = content;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer composerArg = (Composer) composer;
        // changed must be a boxed Integer: another type throws ClassCastException, and null throws
        // NullPointerException on unboxing.
        int changedFlags = ((Integer) changed).intValue();
        // Kinds 0 to 6 are mapped one by one, and any other value renders
        // AddFriendSearchResult.backButton.
        switch (kind) {
            case 0:
                // Flags go through exactly as received, with no bits added, in every branch.
                ChatScreen.confirmButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 1:
                ChatScreen.cancelButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 2:
                ApplicationsParts.applicationsButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 3:
                SettingsScreen.actionContent(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 4:
                AddFriendSearchButtons.searchButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 5:
                AddFriendSearchButtons.closeButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 6:
                AddFriendSearchResult.sendRequestButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;

            // Reached for kind 7 and also for negative kinds such as -1.
            default:
                AddFriendSearchResult.backButton(content, composerArg, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
