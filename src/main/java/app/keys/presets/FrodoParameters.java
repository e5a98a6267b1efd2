/*
 * Holds six preset constants, built once in the static initializer. Each FrodoParameters is
 * created without arguments, so the presets differ only by identity. A ShakeDigest is built before
 * each one and not kept.
 */
package app.keys.presets;

import specs.ShakeDigest;

public final class FrodoParameters {
    public static final FrodoParameters FRODOKEM_640_AES;

    public static final FrodoParameters FRODOKEM_640_SHAKE;

    public static final FrodoParameters FRODOKEM_976_AES;

    public static final FrodoParameters FRODOKEM_976_SHAKE;

    public static final FrodoParameters FRODOKEM_1344_AES;

    public static final FrodoParameters FRODOKEM_1344_SHAKE;

    static {
        // Each digest is constructed before its preset, so any side effect of building the digest
        // happens first.
        new ShakeDigest(128, 0);
        FRODOKEM_640_AES = new FrodoParameters();
        new ShakeDigest(128, 0);
        FRODOKEM_640_SHAKE = new FrodoParameters();
        // From here on the digest is ShakeDigest(256), where both 640 presets used
        // ShakeDigest(128, 0).
        new ShakeDigest(256);
        FRODOKEM_976_AES = new FrodoParameters();
        new ShakeDigest(256);
        FRODOKEM_976_SHAKE = new FrodoParameters();
        new ShakeDigest(256);
        FRODOKEM_1344_AES = new FrodoParameters();
        new ShakeDigest(256);
        FRODOKEM_1344_SHAKE = new FrodoParameters();
    }
}
