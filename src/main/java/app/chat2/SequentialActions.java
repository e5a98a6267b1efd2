/*
 * Combines two no-argument actions into one. For kind 5, invoke runs only first, or second when
 * first is null. For every other kind it runs first and then second, in that order. It always
 * returns Unit.
 */
package app.chat2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SequentialActions implements Function0 {
    public final int kind;
    public final Function0 second;
    /**
     * Must be non-null for all kinds but 5, or invoke throws NullPointerException before second
     * runs.
     */
    public final Function0 first;

    public SequentialActions(Function0 first, Function0 second, int kind) {
        super();
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0:
                // first finishes before second starts; if first throws, second is skipped. The
                // same holds in the other sequential branches.
                first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;

            case 1:
                first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;

            case 2:
                first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;

            case 3:
                first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;

            case 4:
                first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;

            case 5:
                // Runs the first action, or the second one when the first is missing.
                Function0 action = this.first;
                if (action == null) {
                    action = this.second;
                }

                // Throws NullPointerException when both actions are null.
                action.invoke();
                return Unit.INSTANCE;
            // Kinds above 5 or below 0 behave like 0 to 4.
            default:
                first.invoke();
                this.second.invoke();
                return Unit.INSTANCE;
        }
    }
}
