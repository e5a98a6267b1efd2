package builtins;

import m6.a0_2;

/**
 * Holds one descriptor, set once in the constructor.
 */
public final class ModuleDescriptorHolder {
    public final a0_2 descriptor;

    public ModuleDescriptorHolder(a0_2 descriptor) {
        this.descriptor = descriptor;
    }
}
