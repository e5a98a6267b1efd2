/*
 * Wraps a no-argument function and handles its result according to kind. Kinds 0 and 1 call the
 * function if it is present and return Unit. Kind 2 returns the value inside a Success, or else
 * the Outcome itself. Any other kind copies the returned Iterable into a List.
 */
package app.chat2;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import result.Outcome;
import result.Success;

public final class ThunkAction implements Function0 {
    public final int kind;
    public final Function0 action;

    public ThunkAction(int kind, Function0 action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
            case 1:
                Function0 action = this.action;
                if (action != null) {
                    action.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                Outcome outcome = (Outcome) this.action.invoke();
                if (outcome instanceof Success) {
                    return ((Success) outcome).getValue();
                }
                return outcome;
            default:
                return CollectionsKt.toList((Iterable) this.action.invoke());
        }
    }
}
