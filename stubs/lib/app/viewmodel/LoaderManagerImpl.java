// Stands in for androidx.loader.app.LoaderManagerImpl (package-private in androidx.loader).
package app.viewmodel;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStore;

public final class LoaderManagerImpl {
    public final LifecycleOwner lifecycleOwner;
    public final ViewModelStore viewModelStore;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.lifecycleOwner = lifecycleOwner;
        // androidx keeps only a LoaderViewModel taken from it.
        this.viewModelStore = viewModelStore;
    }
}
