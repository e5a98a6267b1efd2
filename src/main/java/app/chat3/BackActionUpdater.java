package app.chat3;

import androidx.compose.animation.core.UnhandledBackAction;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;

import kotlin.ResultKt;

import chat.ChatViewModel;

import kotlin.coroutines.Continuation;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import model.User;

/**
 * Hands at most one dismiss action to onResult. Priority is stateA first, then stateC, then any of
 * D, E or F, then the selected chat target, then a fallback.
 */
public final class BackActionUpdater extends SuspendLambda implements Function2<Object, Object, Object> {

    public final boolean enabled;
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final MutableState stateD;
    public final MutableState stateE;
    public final MutableState stateF;
    public final State chatTargetState;
    public final ChatViewModel scope;
    public final Function1 onResult;

    public BackActionUpdater(boolean b, Function1 c, MutableState mA, MutableState mB, MutableState mC,
                              MutableState mD, MutableState mE, MutableState mF, State state,
                              ChatViewModel vm, Continuation cont) {
        super(2, cont);
        this.enabled = b;
        this.onResult = c;
        this.stateA = mA;
        this.stateB = mB;
        this.stateC = mC;
        this.stateD = mD;
        this.stateE = mE;
        this.stateF = mF;
        this.chatTargetState = state;
        this.scope = vm;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Copies every captured field. value is ignored.
        return new BackActionUpdater(enabled, onResult, stateA, stateB, stateC, stateD, stateE, stateF, chatTargetState, scope, completion);
    }

    @Override
    public final Object invoke(Object value, Object completion) {
        // Runs the body once and returns Unit whatever it produced.
        Object coroutine = this.create((CoroutineScope) value, (Continuation) completion);
        Unit out = Unit.INSTANCE;
        ((BackActionUpdater) coroutine).invokeSuspend(out);
        return out;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        Object flag = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(value);

        // Does nothing when disabled or when no callback is given.
        if (enabled && onResult != null) {
            // Every flag read below must hold a non-null Boolean, or unboxing throws.
            boolean boolA = (Boolean) stateA.getValue();
            if (boolA) {
                // Kind 2 clears stateA, nulls stateB and returns true.
                onResult.invoke(new StateUpdateAction(stateA, stateB, 2));
            } else {
                boolean boolC = (Boolean) stateC.getValue();
                if (boolC) {
                    onResult.invoke(new androidx.compose.foundation.text.contextmenu.provider.CloseDialogBackAction(stateC, 20));
                } else {
                    boolean boolD = (Boolean) stateD.getValue();
                    // E and F are read only when D is false.
                    if (boolD || (Boolean) stateE.getValue() || (Boolean) stateF.getValue()) {
                        onResult.invoke(new ForceUpdateStateAction(stateD, stateE, stateF, 0));
                    } else {
                        User chatTargetUser = (User) chatTargetState.getValue();
                        if (chatTargetUser != null) {
                            // Kind 1 makes the action return true after clearing the selection.
                            onResult.invoke(new ResetTargetAction(scope, 1));
                        } else {
                            onResult.invoke(new UnhandledBackAction(26));
                        }
                    }
                }
            }
        }
        return Unit.INSTANCE;
    }
}
