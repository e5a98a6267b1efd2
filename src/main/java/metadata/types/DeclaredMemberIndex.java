package metadata.types;

import java.util.Collection;
import java.util.Set;

import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaField;
import kotlin.reflect.jvm.internal.impl.load.java.structure.JavaRecordComponent;

/**
 * Exposes the names of the declared methods, fields and record components, and lookups of each by
 * Name.
 */
public interface DeclaredMemberIndex {
    Set getMethodNames();

    Set getFieldNames();

    Set getRecordComponentNames();

    Collection findMethodsByName(Name name);

    JavaField findFieldByName(Name name);

    JavaRecordComponent findRecordComponentByName(Name name);
}
