package app.viewmodel;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.LifecycleOwner;

public abstract class ViewModelHolders {
    public static HolderProvider create(LifecycleOwner owner) {
        // owner must also be a ViewModelStoreOwner or the cast throws.
        return new HolderProvider(owner, ((ViewModelStoreOwner) owner).getViewModelStore());
    }
}
