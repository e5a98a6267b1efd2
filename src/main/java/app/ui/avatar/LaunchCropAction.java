package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import coroutine.AppScope;
import coroutine.CoroutineLauncher;

import model.User;

import result.OperationResult;

public final class LaunchCropAction implements functions.ZeroArgFunction {
    public final AppScope scope;
    public final MutableState stateD;
    public final MutableState stateC;
    public final User model;
    public final MutableState stateB;
    public final ChatViewModel callback;
    public final MutableState stateA;
    public final int kind;

    public LaunchCropAction(User user, AppScope appScope, ChatViewModel viewModel, MutableState state, MutableState state1, MutableState state2, MutableState state3, int i) {
        this.kind = i;
        this.model = user;
        this.scope = appScope;
        this.callback = viewModel;
        this.stateA = state;
        this.stateB = state1;
        this.stateC = state2;
        this.stateD = state3;
    }

    /**
     * The user id is read when invoked, not when built. The only difference between kinds is the
     * boolean flag: kind 0 passes false and every other kind passes true. The coroutine is
     * launched without waiting for it to finish.
     */
    @Override
    public final Object invoke() {
        int userId;
        switch (this.kind) {
            case 0:
                userId = this.model.getId();
                RemoveItemContinuation suspendFunction = new RemoveItemContinuation(userId, this.callback, this.stateA, false, this.stateB, this.stateC, this.stateD, null);
                CoroutineLauncher.launch(this.scope, null, null, suspendFunction, 3);
                return OperationResult.INSTANCE;
            default:
                userId = this.model.getId();
                RemoveItemContinuation suspendFunction2 = new RemoveItemContinuation(userId, this.callback, this.stateA, true, this.stateB, this.stateC, this.stateD, null);
                CoroutineLauncher.launch(this.scope, null, null, suspendFunction2, 3);
                return OperationResult.INSTANCE;
        }
    }
}
