package metadata.types;

import java.util.Comparator;

import comparison.CompareUtil;
import model.ClassDescriptorEntry;
import resolution.ClassDescriptorAccess;

/**
 * Orders ClassDescriptorEntry objects by getFqName(...).name.value; other argument types fail the
 * cast.
 */
public final class FqNameComparator implements Comparator {
    @Override
    public final int compare(Object obj, Object obj2) {
        return CompareUtil.compareValues(ClassDescriptorAccess.getFqName((ClassDescriptorEntry) obj).name.value, ClassDescriptorAccess.getFqName((ClassDescriptorEntry) obj2).name.value);
    }
}
