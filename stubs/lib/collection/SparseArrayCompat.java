// Stands in for androidx.collection.SparseArrayCompat (its size and values fields are internal, compiled as synthetic).
package collection;

public final class SparseArrayCompat {
    public Object[] values;
    public int size;

    public SparseArrayCompat(int initialCapacity) {
        values = new Object[initialCapacity];
    }

    public Object valueAt(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        return values[index];
    }
}
