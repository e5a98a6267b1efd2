package property.accessor;

import kotlin.reflect.KProperty;

/**
 * Reads the value of the given property from obj.
 */
public interface PropertyGetter {
    Object getValue(Object obj, KProperty property);
}
