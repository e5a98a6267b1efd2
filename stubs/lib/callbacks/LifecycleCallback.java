// Stands in for the LifecycleEventObserver lambda of androidx.savedstate.internal.SavedStateRegistryImpl.performAttach (a private synthetic class).
package callbacks;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.savedstate.SavedStateController;

public final class LifecycleCallback implements LifecycleEventObserver {
    public final SavedStateController owner;
    public final int kind;

    public LifecycleCallback(SavedStateController owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            owner.saveEnabled = true;
        } else if (event == Lifecycle.Event.ON_STOP) {
            owner.saveEnabled = false;
        }
    }
}
