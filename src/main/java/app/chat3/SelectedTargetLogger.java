/*
 * Holds two coroutine bodies chosen by kind, which is fixed by the constructor that built the
 * instance. Kind 0 wraps a State of User, runs in a CoroutineScope and prints the target's id and
 * username to standard output. Kind 1 receives a SharingCommand as its first argument and answers
 * whether it differs from START. For kind 0, create copies the captured State, but for kind 1 it
 * stores the incoming value, so each invoke works on a fresh instance.
 */
package app.chat3;

import androidx.compose.runtime.State;

import kotlin.ResultKt;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;


import kotlin.Unit;

import model.User;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.SharingCommand;

public final class SelectedTargetLogger extends SuspendLambda implements Function2<Object, Object, Object> {

    // 0 logs the selected chat target, otherwise checks the value against START
    public final int kind;
    /**
     * Holds the State for kind 0 and the SharingCommand for kind 1, which is why its type is
     * Object.
     */
    public Object targetState;

    public SelectedTargetLogger(State targetState, Continuation completion) {
        super(2, completion);
        this.kind = 0;
        this.targetState = targetState;
    }

    /**
     * Builds the kind 1 form with targetState still null, and create fills it in later.
     */
    public SelectedTargetLogger(int arity, Continuation completion) {
        super(arity, completion);
        this.kind = 1;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        switch (this.kind) {
            case 0:
                return new SelectedTargetLogger((State) this.targetState, completion);
            default:
                SelectedTargetLogger cont = new SelectedTargetLogger(2, completion);
                // The command is kept on the new instance, so invokeSuspend reads the value passed
                // to this call rather than an earlier one.
                cont.targetState = value;
                return cont;
        }
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        switch (this.kind) {
            case 0:
                ((SelectedTargetLogger) this.create((CoroutineScope) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
                return Unit.INSTANCE;
            default:
                // Kind 1 returns the Boolean computed by the body.
                return ((SelectedTargetLogger) this.create((SharingCommand) value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object value) {
        switch (this.kind) {
            case 0:
                ResultKt.throwOnFailure(value);
                State state = (State) this.targetState;
                User chatTarget = (User) state.getValue();
                // With no target, both parts print as null, so the line ends in null - null.
                Integer chatTargetId = chatTarget != null ? Integer.valueOf(chatTarget.getId()) : null;
                User nameTarget = (User) state.getValue();
                String chatTargetName = nameTarget != null ? nameTarget.getUsername() : null;
                String msg = "[ChatApp DEBUG] selectedChatTarget changed: " + chatTargetId + " - " + chatTargetName;
                System.out.println(msg);
                return Unit.INSTANCE;
            default:
                ResultKt.throwOnFailure(value);
                SharingCommand command = (SharingCommand) this.targetState;
                // For example, STOP gives true and START gives false.
                return command != SharingCommand.START;
        }
    }
}
