/*
 * Creates a LoaderManagerImpl bound to the owner and its ViewModelStore; the owner must also
 * implement ViewModelStoreOwner, or the cast fails.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

public abstract class LoaderManager {
    public static LoaderManagerImpl getInstance(LifecycleOwner owner) {
        return new LoaderManagerImpl(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
