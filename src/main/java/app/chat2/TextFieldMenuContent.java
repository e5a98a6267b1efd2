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

/**
 * Two different composables store their captured arguments in the same Object fields. kind decides
 * which casts invoke applies, so each constructor only works with its own kinds.
 */
public final class TextFieldMenuContent implements Function2 {
    public final boolean enabled;
    public final int kind;
    public final Object selectionManager;
    public final Object onLongPress;
    public final boolean menuTop;
    public final Function showMenu;
    public final Object clipboard;
    public final Object anchorOffset;
    public final Object CordTableBase;
    public final int changed;

    /**
     * This constructor always gives kind 2, the library CoreTextField lambda, whose branch was
     * removed (it called a Compose member that is not public). The boolean parameter named density
     * is stored as enabled, and CordTableBase holds the Density.
     */
    public TextFieldMenuContent(TextFieldSelectionManager selectionManager, LegacyTextFieldState onLongPress, boolean density, boolean menuTop, Function1 showMenu, TextFieldValue clipboard, OffsetMapping anchorOffset, Density CordTableBase, int changed) {
        this.kind = 2;
        this.selectionManager = selectionManager;
        this.onLongPress = onLongPress;
        this.enabled = density;
        this.menuTop = menuTop;
        this.showMenu = showMenu;
        this.clipboard = clipboard;
        this.anchorOffset = anchorOffset;
        this.CordTableBase = CordTableBase;
        this.changed = changed;
    }

    /**
     * Only kinds 0 and 1 match the casts in invoke. The message is stored in CordTableBase.
     */
    public TextFieldMenuContent(boolean enabled, Function0 selectionManager, ChatMessage message, boolean menuTop, Function0 onLongPress, Function0 showMenu, Function0 clipboard, Function0 anchorOffset, int changed, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.selectionManager = selectionManager;
        this.CordTableBase = message;
        this.menuTop = menuTop;
        this.onLongPress = onLongPress;
        this.showMenu = showMenu;
        this.clipboard = clipboard;
        this.anchorOffset = anchorOffset;
        this.changed = changed;
    }

    @Override
    public Object invoke(Object composerArg, Object changedArg) {
        switch (kind) {
            case 0: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                // Bit 0 forces the restarted menu to recompose. Kinds 0 and 1 take identical
                // steps.
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatScreen.MessageLongPressMenu(enabled, (Function0) selectionManager, (ChatMessage) CordTableBase, menuTop, (Function0) onLongPress, (Function0) showMenu, (Function0) clipboard, (Function0) anchorOffset, composer, flags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatScreen.MessageLongPressMenu(enabled, (Function0) selectionManager, (ChatMessage) CordTableBase, menuTop, (Function0) onLongPress, (Function0) showMenu, (Function0) clipboard, (Function0) anchorOffset, composer, flags);
                return Unit.INSTANCE;
            }
        }
    }
}
