package metadata.types;

import constants.ConstantSupplier;

/**
 * Shared through INSTANCE; holds no state beyond the superclass argument.
 */
public final class DefaultProvider extends ConstantSupplier {
    public static final DefaultProvider INSTANCE = new DefaultProvider();

    public DefaultProvider() {
        super(0);
    }
}
