package app.keys.presets;

import specs.ParameterSpec;

/**
 * Holds no state, so the six constants can be told apart only by reference.
 */
public final class FrodoParameters {
    public static final FrodoParameters FRODOKEM_640_AES;

    public static final FrodoParameters FRODOKEM_640_SHAKE;

    public static final FrodoParameters FRODOKEM_976_AES;

    public static final FrodoParameters FRODOKEM_976_SHAKE;

    public static final FrodoParameters FRODOKEM_1344_AES;

    public static final FrodoParameters FRODOKEM_1344_SHAKE;

    // Each spec is built and then discarded before its preset is created.
    static {
        // Each spec is constructed before its preset, so any side effect of building the spec
        // happens first.
        new ParameterSpec(128, 0);
        FRODOKEM_640_AES = new FrodoParameters();
        new ParameterSpec(128, 0);
        FRODOKEM_640_SHAKE = new FrodoParameters();
        new ParameterSpec(256);
        FRODOKEM_976_AES = new FrodoParameters();
        new ParameterSpec(256);
        FRODOKEM_976_SHAKE = new FrodoParameters();
        new ParameterSpec(256);
        FRODOKEM_1344_AES = new FrodoParameters();
        new ParameterSpec(256);
        FRODOKEM_1344_SHAKE = new FrodoParameters();
    }
}
