/*
 * Provides one shared KotlinBuiltIns instance, backed by its own LockBasedStorageManager. Its
 * built-ins module is created once during class initialization, and it accepts platform-dependent
 * declarations without filtering.
 */
package builtins;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

public final class FallbackBuiltIns extends KotlinBuiltIns {
    /**
     * Assigned exactly once, in the static block below.
     */
    public static final FallbackBuiltIns INSTANCE;

    static {
        // createBuiltInsModule runs before INSTANCE is assigned, so readers never see the object before it has
        // run.
        FallbackBuiltIns builtIns = new FallbackBuiltIns(new LockBasedStorageManager("FallbackBuiltIns"));
        builtIns.createBuiltInsModule(true);
        INSTANCE = builtIns;
    }

    public FallbackBuiltIns(LockBasedStorageManager storageManager) {
        super(storageManager);
    }

    @Override
    public final PlatformDependentDeclarationFilter getPlatformDependentDeclarationFilter() {
        // Returning All keeps every platform-dependent declaration rather than filtering any out.
        return PlatformDependentDeclarationFilter.All.INSTANCE;
    }
}
