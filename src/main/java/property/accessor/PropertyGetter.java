package property.accessor;

import kotlin.reflect.KProperty;

/**
 * Reads the value of the given property from thisRef.
 */
public interface PropertyGetter {
    Object getValue(Object thisRef, KProperty property);
}
