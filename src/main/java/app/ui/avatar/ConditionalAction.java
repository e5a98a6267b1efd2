package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import result.OperationResult;

/**
 * Runs the wrapped action only when the state is not disabled. It always returns
 * OperationResult.INSTANCE.
 */
public final class ConditionalAction implements functions.ZeroArgFunction {
    public final functions.ZeroArgFunction action;
    public final MutableState state;
    public final int kind;

    public ConditionalAction(functions.ZeroArgFunction callback, MutableState state, int i) {
        this.kind = i;
        this.action = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both branches behave the same, so kind does not change the result.
        switch (this.kind) {
            case 0:
                if (!AvatarComposables.isDisabled(this.state)) {
                    this.action.invoke();
                }
                return OperationResult.INSTANCE;
            default:
                if (!AvatarComposables.isDisabled(this.state)) {
                    this.action.invoke();
                }
                return OperationResult.INSTANCE;
        }
    }
}
