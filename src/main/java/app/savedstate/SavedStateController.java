package app.savedstate;

import android.os.Bundle;

import androidx.compose.foundation.text.modifiers.d_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import callbacks.LifecycleCallback;

import lock.LockObject;

import state.SavedStateOwner;

import java.util.LinkedHashMap;

public final class SavedStateController {
    public final SavedStateOwner owner;
    public final d_2 onAttach;
    public final LockObject listeners = new LockObject(21, (byte) 0);
    public final LinkedHashMap providers = new LinkedHashMap();
    public boolean attached;
    public Bundle savedState;
    public boolean restored;
    public boolean saveEnabled = true;

    public SavedStateController(SavedStateOwner owner, d_2 onAttach) {
        this.owner = owner;
        this.onAttach = onAttach;
    }

    /**
     * May run once, and only while the owner's lifecycle is still INITIALIZED. Breaking either
     * rule throws IllegalStateException.
     */
    public final void attach() {
        SavedStateOwner owner = this.owner;
        if (((LifecycleRegistry) owner.getLifecycle()).c != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        } else if (!this.attached) {
            // attached is set only after onAttach and the observer registration finish. If either
            // throws, attached stays false and a later call runs onAttach again.
            this.onAttach.invoke();
            owner.getLifecycle().a(new LifecycleCallback(this, 2));
            this.attached = true;
        } else {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
    }
}
