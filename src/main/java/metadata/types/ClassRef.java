package metadata.types;

import model.ClassDescriptorEntry;
import constants.ConstantSupplier;

/**
 * Constant holding one ClassDescriptorEntry; passes 0 to the superclass.
 */
public final class ClassRef extends ConstantSupplier {
    public final ClassDescriptorEntry entry;

    public ClassRef(ClassDescriptorEntry entry) {
        super(0);
        this.entry = entry;
    }
}
