package app.chat2;

import androidx.compose.runtime.Composer;

import app.ui.avatar.AvatarScreen;
import component.settings.SettingsScreen;
import friend.FriendActions;
import friend.FriendList;
import functions.Function2;
import functions.ZeroArgFunction;

/**
 * Renders one of eight composable bodies around a single captured no-argument action.
 */
public final class ContentSwitchLambda implements Function2 {
    public final ZeroArgFunction content;
    public final int kind;

    /**
     * Takes kind before content, which is the reverse of the sibling lambdas in this package.
     */
    public ContentSwitchLambda(int kind, ZeroArgFunction content) {
        super();
        this.kind = kind;
        this.content = content;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer composerArg = (Composer) composer;
        int changedFlags = ((Integer) changed).intValue();
        // Kinds 0 to 6 are mapped one by one, and any other value renders
        // FriendList.dismissContent.
        switch (kind) {
            case 0:
                return ChatScreen.actionContent(content, composerArg, changedFlags);

            case 1:
                return ChatScreen.dismissContent(content, composerArg, changedFlags);

            case 2:
                return AvatarScreen.actionContent(content, composerArg, changedFlags);

            case 3:
                return SettingsScreen.actionContent(content, composerArg, changedFlags);

            case 4:
                return FriendActions.actionContent(content, composerArg, changedFlags);

            case 5:
                return FriendActions.dismissContent(content, composerArg, changedFlags);

            case 6:
                return FriendList.actionContent(content, composerArg, changedFlags);

            default:
                return FriendList.dismissContent(content, composerArg, changedFlags);
        }
    }
}
