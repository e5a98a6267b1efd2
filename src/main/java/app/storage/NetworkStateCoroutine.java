package app.storage;

import com.mirorex.charroom.core.NetworkChangeReceiver;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class NetworkStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean connected;

    public NetworkStateCoroutine(boolean connected, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.connected = connected;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Each run gets a fresh instance carrying the same connected flag.
        return new NetworkStateCoroutine(this.connected, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // scope must be a CoroutineScope; the body runs at once and never suspends, so the unit result is
        // returned directly.
        NetworkStateCoroutine coroutine = (NetworkStateCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Both branches hand the change to the receiver's shared manager.
        if (this.connected) {
            NetworkChangeReceiver.reconnectionManager.onNetworkAvailable();
        } else {
            NetworkChangeReceiver.reconnectionManager.onNetworkLost();
        }
        return Unit.INSTANCE;
    }
}
