/*
 * Lookup result with no data, built with 0 for the superclass; INSTANCE gives one shared object.
 */
package metadata.types;

import constants.KotlinClassLookupResult;

public final class DefaultProvider extends KotlinClassLookupResult {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    public DefaultProvider() {
        super(0);
    }
}
