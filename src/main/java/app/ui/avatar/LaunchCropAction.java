package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import chat.ChatViewModel;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlin.coroutines.EmptyCoroutineContext;

import model.User;

import kotlin.Unit;

public final class LaunchCropAction implements kotlin.jvm.functions.Function0 {
    public final CoroutineScope scope;
    public final MutableState stateD;
    public final MutableState stateC;
    public final User model;
    public final MutableState stateB;
    public final ChatViewModel callback;
    public final MutableState stateA;
    public final int kind;

    public LaunchCropAction(User user, CoroutineScope appScope, ChatViewModel viewModel, MutableState state, MutableState state1, MutableState state2, MutableState state3, int i) {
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
                AnswerApplicationTask suspendFunction = new AnswerApplicationTask(userId, this.callback, this.stateA, false, this.stateB, this.stateC, this.stateD, null);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, suspendFunction);
                return Unit.INSTANCE;
            default:
                userId = this.model.getId();
                AnswerApplicationTask suspendFunction2 = new AnswerApplicationTask(userId, this.callback, this.stateA, true, this.stateB, this.stateC, this.stateD, null);
                BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, suspendFunction2);
                return Unit.INSTANCE;
        }
    }
}
