/*
 * Ties a saved-state registry to its owner's lifecycle. attach runs the onAttach callback,
 * registers a LifecycleCallback observer and marks the controller attached. It may be called only
 * once, and only while the owner's lifecycle is still INITIALIZED; otherwise it throws
 * IllegalStateException.
 */
package app.savedstate;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

import callbacks.LifecycleCallback;

import androidx.savedstate.SavedStateRegistryOwner;
import androidx.savedstate.internal.SynchronizedObject;

import kotlin.jvm.functions.Function0;

import java.util.LinkedHashMap;

public final class SavedStateController {
    public final SavedStateRegistryOwner owner;
    public final Function0 onAttach;
    /**
     * attach reads neither lock, providers, savedState, restored nor saveEnabled; saveEnabled
     * starts true, the flags false and savedState null.
     */
    public final SynchronizedObject lock = new SynchronizedObject();
    public final LinkedHashMap providers = new LinkedHashMap();
    public boolean attached;
    public Bundle savedState;
    public boolean restored;
    public boolean saveEnabled = true;

    public SavedStateController(SavedStateRegistryOwner owner, Function0 onAttach) {
        this.owner = owner;
        this.onAttach = onAttach;
    }

    public final void attach() {
        SavedStateRegistryOwner owner = this.owner;
        // The cast means an owner whose Lifecycle is not a LifecycleRegistry throws
        // ClassCastException. The state test comes first, so a repeat call made after the owner
        // has left INITIALIZED reports the creation-stage message, not the already-attached one.
        if (((LifecycleRegistry) owner.getLifecycle()).getCurrentState() != Lifecycle.State.INITIALIZED) {
            throw new IllegalStateException("Restarter must be created only during owner's initialization stage");
        } else if (!this.attached) {
            // onAttach runs before the observer is added.
            this.onAttach.invoke();
            owner.getLifecycle().addObserver(new LifecycleCallback(this, 2));
            // Set only after onAttach and addObserver return, so if either throws, attached stays
            // false and attach can be called again.
            this.attached = true;
        } else {
            throw new IllegalStateException("SavedStateRegistry was already attached.");
        }
    }
}
