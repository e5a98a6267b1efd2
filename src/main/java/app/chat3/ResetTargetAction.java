package app.chat3;

import chat.ChatViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

/**
 * Every kind clears the selected user in the view model.
 */
public final class ResetTargetAction implements Function0 {

    // 0 returns Unit, otherwise returns true
    public final int kind;
    public final ChatViewModel scope;

    public ResetTargetAction(ChatViewModel vm, int kind) {
        this.kind = kind;
        this.scope = vm;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                scope.setSelectedUser(null);
                return Unit.INSTANCE;
            default:
                scope.setSelectedUser(null);
                // BackActionUpdater uses this kind, so its callback receives true.
                return true;
        }
    }
}
