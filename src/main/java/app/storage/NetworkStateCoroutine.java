package app.storage;

import base.OperationResult;

import com.mirorex.charroom.core.NetworkChangeReceiver;

import i5.Continuation;

import coroutines.SuspendLambda;

import functions.Function2;

import intrinsics.CoroutineSingletons;

import scope.AppScope;

import util.CompareUtil;

public final class NetworkStateCoroutine extends SuspendLambda implements Function2 {
    public final boolean connected;

    public NetworkStateCoroutine(boolean connected, Continuation continuation) {
        // Arity 2 matches Function2: the scope and the continuation.
        super(2, continuation);
        this.connected = connected;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each run gets a fresh instance carrying the same connected flag.
        return new NetworkStateCoroutine(this.connected, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be an AppScope; the body runs at once and never suspends, so the unit result is
        // returned directly.
        NetworkStateCoroutine coroutine = (NetworkStateCoroutine) create((AppScope) obj, (Continuation) obj2);
        OperationResult unit = OperationResult.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompareUtil.throwOnFailure(obj);
        // Both branches only read the receiver's shared manager; nothing else is done.
        if (this.connected) {
            ReconnectionManager reconnectionManager = NetworkChangeReceiver.reconnectionManager;
        } else {
            ReconnectionManager reconnectionManager2 = NetworkChangeReceiver.reconnectionManager;
        }
        return OperationResult.INSTANCE;
    }
}
