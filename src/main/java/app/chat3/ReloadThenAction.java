/*
 * Runs viewModel.refreshState and then the wrapped action. Both kinds take this same path, so kind
 * does not change the outcome, and the action's return value is discarded in favour of Unit.
 */
package app.chat3;

import chat.ChatViewModel;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

public final class ReloadThenAction implements Function0 {

    // selects the action run by invoke()
    public final int kind;
    public final ChatViewModel viewModel;
    public final Function0 action;

    public ReloadThenAction(ChatViewModel vm, Function0 nextAction, int kind) {
        this.kind = kind;
        this.viewModel = vm;
        this.action = nextAction;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                viewModel.refreshState();
                // Runs only after refreshState returns, so if refreshState throws, the action is
                // skipped.
                action.invoke();
                break;
            default:
                viewModel.refreshState();
                action.invoke();
                break;
        }
        return Unit.INSTANCE;
    }
}
