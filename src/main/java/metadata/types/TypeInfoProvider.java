package metadata.types;

import java.util.Collection;
import java.util.Set;

import naming.ClassIdRef;
import descriptors.TypeAliasDescriptor;
import descriptors.TypeDescriptor;

/**
 * Exposes parameter and nested sets, and lookups of nested classes, type aliases and classes by
 * ClassIdRef.
 */
public interface TypeInfoProvider {
    Set getTypeParameterSet();

    Set getValueParameterSet();

    Set getNestedSet();

    Collection findNestedClasses(ClassIdRef classId);

    TypeAliasDescriptor findTypeAlias(ClassIdRef classId);

    TypeDescriptor findClass(ClassIdRef classId);
}
