/*
 * Callback that stores its message as the selected item and then sets visible, with the value
 * chosen by kind. Kind 0 writes false and any other kind writes true, so one class serves both a
 * hiding action and a showing action on the same message.
 */
package app.chat2;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import model.ChatMessage;

public final class SetStateAction implements Function0 {
    public final int kind;
    public final ChatMessage message;
    public final MutableState selectedItem;
    public final MutableState visible;

    public SetStateAction(ChatMessage message, MutableState selectedItem, MutableState visible, int kind) {
        this.kind = kind;
        this.message = message;
        this.selectedItem = selectedItem;
        this.visible = visible;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.selectedItem.setValue(this.message);
                this.visible.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.selectedItem.setValue(this.message);
                this.visible.setValue(Boolean.TRUE);
                return Unit.INSTANCE;
        }
    }
}
