package metadata.types;

import constants.ConstantSupplier;

/**
 * Shared through INSTANCE; holds no state beyond the superclass argument.
 */
public final class NoneValue extends ConstantSupplier {
    public static final NoneValue INSTANCE = new NoneValue();

    public NoneValue() {
        super(0);
    }
}
