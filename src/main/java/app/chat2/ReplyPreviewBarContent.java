/*
 * Restart lambda for ChatScreen.ReplyPreviewBar. It stores the message, title, action and flags,
 * and when Compose invokes it, calls ReplyPreviewBar again with the stored values. The flags it
 * sends are the stored ones with bit 0 set.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import model.ChatMessage;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;

public final class ReplyPreviewBarContent implements Function2 {
    /**
     * Stored but never read by invoke.
     */
    public final int kind;
    public final int changed;
    public final Function0 onAction;
    public final ChatMessage message;
    public final String title;

    public ReplyPreviewBarContent(ChatMessage message, String title, Function0 onAction, int changed, int kind) {
        this.kind = kind;
        this.message = message;
        this.title = title;
        this.onAction = onAction;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        // The OR sets bit 0, so a stored 0 becomes 1 and a stored 4 becomes 5, before
        // updateChangedFlags runs.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ChatScreen.ReplyPreviewBar(this.message, this.title, this.onAction, composer, flags);
        return Unit.INSTANCE;
    }
}
