package property.accessor;

import reflection.KPropertyRef;

/**
 * Adds write access through the same property reference used for reading.
 */
public interface PropertySetter extends PropertyGetter {
    void setValue(Object obj, KPropertyRef property, Object value);
}
