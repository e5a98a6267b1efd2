/*
 * Clears the view model's selected user, and kind only chooses whether invoke reports Unit or
 * Boolean true. This lets one class serve both as a plain callback and as the back action built by
 * BackActionUpdater.
 */
package app.chat3;

import chat.ChatViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ResetTargetAction implements Function0 {

    // 0 returns Unit, otherwise returns true
    public final int kind;
    public final ChatViewModel viewModel;

    public ResetTargetAction(ChatViewModel vm, int kind) {
        this.kind = kind;
        this.viewModel = vm;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                // Passing null rather than a User deselects whatever target was current.
                viewModel.setSelectedUser(null);
                return Unit.INSTANCE;
            default:
                viewModel.setSelectedUser(null);
                // BackActionUpdater uses this kind, so its callback receives true.
                return true;
        }
    }
}
