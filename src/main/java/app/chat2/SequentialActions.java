package app.chat2;

import common.OperationResult;
import functions.ZeroArgFunction;

/**
 * Chains two no-argument actions, and only kind 5 behaves differently.
 */
public final class SequentialActions implements ZeroArgFunction {
    public final int kind;
    public final ZeroArgFunction second;
    public final ZeroArgFunction first;

    public SequentialActions(ZeroArgFunction first, ZeroArgFunction second, int kind) {
        super();
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Every kind except 5 runs first and then second. An exception from first stops second,
        // and a null first throws before anything runs.
        switch (kind) {
            case 0:
                first.invoke();
                this.second.invoke();
                return OperationResult.INSTANCE;

            case 1:
                first.invoke();
                this.second.invoke();
                return OperationResult.INSTANCE;

            case 2:
                first.invoke();
                this.second.invoke();
                return OperationResult.INSTANCE;

            case 3:
                first.invoke();
                this.second.invoke();
                return OperationResult.INSTANCE;

            case 4:
                first.invoke();
                this.second.invoke();
                return OperationResult.INSTANCE;

            case 5:
                // Runs the first action, or the second one when the first is missing.
                ZeroArgFunction action = this.first;
                if (action == null) {
                    action = this.second;
                }

                // If both actions are null, this throws NullPointerException.
                action.invoke();
                return OperationResult.INSTANCE;
            default:
                first.invoke();
                this.second.invoke();
                return OperationResult.INSTANCE;
        }
    }
}
