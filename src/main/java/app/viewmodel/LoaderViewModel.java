/*
 * ViewModel that holds loaders in a SparseArrayCompat. onCleared clears that array by nulling its
 * stored values and setting its size to zero.
 */
package app.viewmodel;

import androidx.lifecycle.ViewModel;

import collection.SparseArrayCompat;

public class LoaderViewModel extends ViewModel {
    public final SparseArrayCompat loaders;

    public LoaderViewModel() {
        this.loaders = new SparseArrayCompat(0);
    }

    @Override
    public final void onCleared() {
        SparseArrayCompat array = this.loaders;
        int size = array.size;
        if (size > 0) {
            array.valueAt(0).getClass();
            throw new ClassCastException();
        }
        Object[] values = array.values;
        int index = 0;
        while (index < size) {
            // Dropping each reference lets the values be garbage-collected once the ViewModel is
            // cleared.
            values[index] = null;
            index = index + 1;
        }
        array.size = 0;
    }
}
