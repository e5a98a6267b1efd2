package app.chat2;

import androidx.compose.foundation.text.CoreTextFieldKt;
import androidx.compose.foundation.text.LegacyTextFieldState;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.text.input.OffsetMapping;
import androidx.compose.ui.text.input.TextFieldValue;
import androidx.compose.ui.unit.Density;

import common.FunctionType;
import common.OperationResult;
import model.ChatMessage;
import functions.Function2;
import functions.UriCallback;
import functions.ZeroArgFunction;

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
    public final FunctionType showMenu;
    public final Object clipboard;
    public final Object anchorOffset;
    public final Object CordTableBase;
    public final int changed;

    /**
     * This constructor always gives kind 2, which reaches the default branch. The boolean
     * parameter named density is stored as enabled, and CordTableBase holds the Density.
     */
    public TextFieldMenuContent(TextFieldSelectionManager selectionManager, LegacyTextFieldState onLongPress, boolean density, boolean menuTop, UriCallback showMenu, TextFieldValue clipboard, OffsetMapping anchorOffset, Density CordTableBase, int changed) {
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
     * Only kinds 0 and 1 match the casts in invoke. Any other kind sends these callbacks into the
     * default branch, whose casts then throw ClassCastException. The message is stored in
     * CordTableBase.
     */
    public TextFieldMenuContent(boolean enabled, ZeroArgFunction selectionManager, ChatMessage message, boolean menuTop, ZeroArgFunction onLongPress, ZeroArgFunction showMenu, ZeroArgFunction clipboard, ZeroArgFunction anchorOffset, int changed, int kind) {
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
                ChatScreen.MessageLongPressMenu(enabled, (ZeroArgFunction) selectionManager, (ChatMessage) CordTableBase, menuTop, (ZeroArgFunction) onLongPress, (ZeroArgFunction) showMenu, (ZeroArgFunction) clipboard, (ZeroArgFunction) anchorOffset, composer, flags);
                return OperationResult.INSTANCE;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int flags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatScreen.MessageLongPressMenu(enabled, (ZeroArgFunction) selectionManager, (ChatMessage) CordTableBase, menuTop, (ZeroArgFunction) onLongPress, (ZeroArgFunction) showMenu, (ZeroArgFunction) clipboard, (ZeroArgFunction) anchorOffset, composer, flags);
                return OperationResult.INSTANCE;
            }
            default: {
                TextFieldSelectionManager manager = (TextFieldSelectionManager) selectionManager;
                LegacyTextFieldState state = (LegacyTextFieldState) onLongPress;
                UriCallback callback = (UriCallback) showMenu;
                TextFieldValue value = (TextFieldValue) clipboard;
                OffsetMapping mapping = (OffsetMapping) anchorOffset;
                Density density = (Density) CordTableBase;
                Composer composer = (Composer) composerArg;
                int changedFlags = ((Integer) changedArg).intValue();
                // Unlike kinds 0 and 1, the caller's flags pass through unchanged, and the
                // captured changed value goes alongside them as a separate argument.
                return CoreTextFieldKt.d(manager, state, enabled, menuTop, callback, value, mapping, density, changed, composer, changedFlags);
            }
        }
    }
}
