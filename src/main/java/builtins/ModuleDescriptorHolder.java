/*
 * Wraps a single ModuleDescriptorImpl in a final field so it can be passed around as one object.
 */
package builtins;

import kotlin.reflect.jvm.internal.impl.descriptors.impl.ModuleDescriptorImpl;

public final class ModuleDescriptorHolder {
    public final ModuleDescriptorImpl descriptor;

    public ModuleDescriptorHolder(ModuleDescriptorImpl descriptor) {
        this.descriptor = descriptor;
    }
}
