package property.accessor;

import reflection.KPropertyRef;

/**
 * Reads the value of the given property from obj.
 */
public interface PropertyGetter {
    Object getValue(Object obj, KPropertyRef property);
}
