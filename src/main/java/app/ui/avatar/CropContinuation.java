package app.ui.avatar;

import androidx.compose.runtime.MutableState;

import frames.SuspendFrame;

import java.util.List;

public final class CropContinuation extends SuspendFrame {
    public Object result;
    public int label;
    public List items;
    public MutableState offsetState;
    public MutableState zoomState;
    public MutableState cropState;

    public CropContinuation(i5.c_2 continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Saves the resumed value and sets the top bit of label, then re-enters process with this
        // frame in place of real arguments.
        this.label |= Integer.MIN_VALUE;
        return GetGroupRequestsContinuation.process(null, null, null, this);
    }
}
