/*
 * Callback that marks its message as the selected item, sets showDialog to false and sets visible
 * to true. It holds only the captured message and three state holders, so every invoke writes the
 * same three values.
 */
package app.chat2;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.ChatMessage;

public final class SelectItemAction implements Function0 {
    public final ChatMessage message;
    public final MutableState selectedItem;
    public final MutableState showDialog;
    public final MutableState visible;

    public SelectItemAction(ChatMessage message, MutableState selectedItem, MutableState showDialog, MutableState visible) {
        this.message = message;
        this.selectedItem = selectedItem;
        this.showDialog = showDialog;
        this.visible = visible;
    }

    @Override
    public final Object invoke() {
        this.selectedItem.setValue(this.message);
        this.showDialog.setValue(Boolean.FALSE);
        this.visible.setValue(Boolean.TRUE);
        return Unit.INSTANCE;
    }
}
