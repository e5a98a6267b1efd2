/*
 * Full names are compared as Strings by UTF-16 code unit, so case matters: a.B sorts before a.b.C
 * because B precedes b.
 */
package metadata.types;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

/**
 * Orders ClassDescriptor objects by getFqNameSafe(...).asString(); other argument types fail the
 * cast.
 */
public final class FqNameComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        return ComparisonsKt.compareValues(DescriptorUtilsKt.getFqNameSafe((ClassDescriptor) a).asString(), DescriptorUtilsKt.getFqNameSafe((ClassDescriptor) b).asString());
    }
}
