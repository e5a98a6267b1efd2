package app.chat2;

import common.OperationResult;
import model.User;
import functions.UriCallback;
import functions.ZeroArgFunction;

public final class NullableCallbackAction implements ZeroArgFunction {
    public final int kind;
    public final UriCallback callback;
    public final User value;

    public NullableCallbackAction(UriCallback callback, User value, int kind) {
        super();
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        // Both kinds behave the same way. A null callback makes this a no-op; otherwise the
        // callback receives the captured User.
        switch (this.kind) {
            case 0:
                UriCallback target = this.callback;
                if (target != null) {
                    // value is passed on even when it is null, because only the callback is
                    // checked.
                    target.invoke(this.value);
                    return OperationResult.INSTANCE;
                } else {
                    return OperationResult.INSTANCE;
                }
            default:
                target = this.callback;
                if (target != null) {
                    target.invoke(this.value);
                    return OperationResult.INSTANCE;
                } else {
                    return OperationResult.INSTANCE;
                }
        }
    }
}
