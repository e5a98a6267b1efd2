package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import java.util.List;

public final class LoadRequestsContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public List items;
    public MutableState friendRequests;
    public MutableState groupRequests;
    public MutableState loading;

    public LoadRequestsContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Saves the resumed value and sets the top bit of label, then re-enters loadRequests with this
        // frame in place of real arguments.
        this.label |= Integer.MIN_VALUE;
        return ApplicationTabs.loadRequests(null, null, null, this);
    }
}
