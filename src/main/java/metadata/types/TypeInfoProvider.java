package metadata.types;

import java.util.Collection;
import java.util.Set;

import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaRecordComponent;

/**
 * Exposes parameter and nested sets, and lookups of nested classes, type aliases and classes by
 * ClassIdRef.
 */
public interface TypeInfoProvider {
    Set getTypeParameterSet();

    Set getValueParameterSet();

    Set getNestedSet();

    Collection findNestedClasses(Name classId);

    JavaField findTypeAlias(Name classId);

    JavaRecordComponent findClass(Name classId);
}
