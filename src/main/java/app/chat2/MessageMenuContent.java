/*
 * Stores the arguments of ChatScreen.MessageLongPressMenu and calls it again when Compose invokes
 * this two-argument function, acting as a restart lambda. The flags passed to invoke are unboxed
 * but ignored. Instead, the stored changed value with bit 0 set goes through
 * RecomposeScopeImplKt.updateChangedFlags. Several fields are typed Object because one constructor
 * fills them with text-field objects and the other with menu callbacks and a message. invoke casts
 * them back to Function0 and ChatMessage.
 */
package app.chat2;

import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;

import kotlin.Function;
import kotlin.Unit;
import model.ChatMessage;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class MessageMenuContent implements Function2 {
    public final boolean expanded;
    public final int kind;
    /**
     * Typed Object so both constructors can use it; invoke casts it to Function0.
     */
    public final Object onDismiss;
    public final Object onCopy;
    public final boolean isSelf;
    /**
     * Typed kotlin.Function, which accepts both the Function1 of the first constructor and the
     * Function0 of the second.
     */
    public final Function onRecall;
    public final Object onQuote;
    public final Object onForward;
    /**
     * A ChatMessage under the second constructor; invoke casts it to one.
     */
    public final Object message;
    /**
     * Flags captured at construction, used in place of the ones invoke receives.
     */
    public final int changed;

    /**
     * This constructor always gives kind 2, the library CoreTextField lambda, whose branch was
     * removed (it called a Compose member that is not public). The boolean parameter enabled
     * is stored as expanded, and message holds the Density.
     */
    public MessageMenuContent(TextFieldSelectionManager selectionManager, LegacyTextFieldState onLongPress, boolean enabled, boolean menuTop, Function1 showMenu, TextFieldValue clipboard, OffsetMapping anchorOffset, Density density, int changed) {
        this.kind = 2;
        this.onDismiss = selectionManager;
        this.onCopy = onLongPress;
        this.expanded = enabled;
        this.isSelf = menuTop;
        this.onRecall = showMenu;
        this.onQuote = clipboard;
        this.onForward = anchorOffset;
        this.message = density;
        this.changed = changed;
    }

    /**
     * Only kinds 0 and 1 match the casts in invoke.
     */
    public MessageMenuContent(boolean expanded, Function0 onDismiss, ChatMessage message, boolean isSelf, Function0 onCopy, Function0 onRecall, Function0 onQuote, Function0 onForward, int changed, int kind) {
        // kind is stored as given, with no range check.
        this.kind = kind;
        this.expanded = expanded;
        this.onDismiss = onDismiss;
        this.message = message;
        this.isSelf = isSelf;
        this.onCopy = onCopy;
        this.onRecall = onRecall;
        this.onQuote = onQuote;
        this.onForward = onForward;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        // Case 0 and the default branch make the same call, so kind 0, kind 1 and any other value
        // all end up in MessageLongPressMenu.
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // The OR sets bit 0: a stored 6 becomes 7, while a stored 7 stays 7, before
                // updateChangedFlags runs.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatScreen.MessageLongPressMenu(expanded, (Function0) onDismiss, (ChatMessage) message, isSelf, (Function0) onCopy, (Function0) onRecall, (Function0) onQuote, (Function0) onForward, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatScreen.MessageLongPressMenu(expanded, (Function0) onDismiss, (ChatMessage) message, isSelf, (Function0) onCopy, (Function0) onRecall, (Function0) onQuote, (Function0) onForward, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
