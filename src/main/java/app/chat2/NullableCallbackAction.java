/*
 * Turns an optional one-argument callback and a user into a no-argument action. invoke calls the
 * callback with the user when the callback is non-null, and otherwise does nothing. It returns
 * Unit either way, and both kind branches behave the same.
 */
package app.chat2;

import kotlin.Unit;
import model.User;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;

public final class NullableCallbackAction implements Function0 {
    public final int kind;
    /**
     * May be null; a null callback makes invoke a no-op.
     */
    public final Function1 callback;
    public final User user;

    public NullableCallbackAction(Function1 callback, User user, int kind) {
        super();
        this.callback = callback;
        this.user = user;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        switch (this.kind) {
            case 0:
                Function1 target = this.callback;
                if (target != null) {
                    // user is passed on even when it is null, because only the callback is
                    // checked.
                    target.invoke(this.user);
                    return Unit.INSTANCE;
                } else {
                    return Unit.INSTANCE;
                }
            // Same as case 0, so kind does not change the outcome.
            default:
                target = this.callback;
                if (target != null) {
                    target.invoke(this.user);
                    return Unit.INSTANCE;
                } else {
                    return Unit.INSTANCE;
                }
        }
    }
}
