package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.SparseObjectArray;

public class LoaderViewModel extends ViewModel {
    public final SparseObjectArray loaders;

    public LoaderViewModel() {
        this.loaders = new SparseObjectArray(0);
    }

    @Override
    public final void onCleared() {
        SparseObjectArray array = this.loaders;
        int size = array.size;
        if (size > 0) {
            array.valueAt(0).getClass();
            throw new ClassCastException();
        }
        // Slots below size are nulled before size is reset, so the array keeps no references to
        // cleared entries.
        Object[] values = array.values;
        int index = 0;
        while (index < size) {
            values[index] = null;
            index = index + 1;
        }
        array.size = 0;
    }
}
