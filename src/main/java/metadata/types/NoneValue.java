/*
 * Field-less lookup result passing 0 to the superclass, with INSTANCE shared.
 */
package metadata.types;

import constants.KotlinClassLookupResult;

public final class NoneValue extends KotlinClassLookupResult {
    public static final NoneValue INSTANCE = new NoneValue();

    public NoneValue() {
        super(0);
    }
}
