/*
 * Wraps a no-argument callback as a Kotlin Function0 where each call first checks the shared
 * MutableState through ApplicationsDialogParts.isDisabled, so the check sees the state at call
 * time, not at construction.
 */
package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Runs the wrapped action only when the state is not disabled. It always returns
 * Unit.INSTANCE.
 */
public final class ConditionalAction implements Function0 {
    public final Function0 action;
    public final MutableState state;
    public final int kind;

    public ConditionalAction(Function0 callback, MutableState state, int kind) {
        this.kind = kind;
        this.action = callback;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Both branches are identical, so kind has no effect on what invoke does.
        switch (this.kind) {
            case 0:
                if (!ApplicationsDialogParts.isDisabled(this.state)) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            default:
                if (!ApplicationsDialogParts.isDisabled(this.state)) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
