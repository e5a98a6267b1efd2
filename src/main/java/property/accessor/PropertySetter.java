/*
 * Adds writing a property's value on thisRef to read access.
 */
package property.accessor;

import kotlin.reflect.KProperty;

public interface PropertySetter extends PropertyGetter {
    void setValue(Object thisRef, KProperty property, Object value);
}
