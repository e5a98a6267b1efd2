package property.accessor;

import kotlin.reflect.KProperty;

/**
 * Adds write access through the same property reference used for reading.
 */
public interface PropertySetter extends PropertyGetter {
    void setValue(Object obj, KProperty property, Object value);
}
