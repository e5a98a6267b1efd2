package app.keys.presets;

import specs.ParameterSpec;

/**
 * Holds no state, so the six constants can be told apart only by reference.
 */
public final class PicnicPresets {
    public static final PicnicPresets PICNIC_128_PLAIN;

    public static final PicnicPresets PICNIC_128_ALT;

    public static final PicnicPresets PICNIC_256_A;

    public static final PicnicPresets PICNIC_256_B;

    public static final PicnicPresets PICNIC_256_C;

    public static final PicnicPresets PICNIC_256_D;

    // Each spec is built and then discarded before its preset is created.
    static {
        // Each spec is constructed before its preset, so any side effect of building the spec
        // happens first.
        new ParameterSpec(128, 0);
        PICNIC_128_PLAIN = new PicnicPresets();
        new ParameterSpec(128, 0);
        PICNIC_128_ALT = new PicnicPresets();
        new ParameterSpec(256);
        PICNIC_256_A = new PicnicPresets();
        new ParameterSpec(256);
        PICNIC_256_B = new PicnicPresets();
        new ParameterSpec(256);
        PICNIC_256_C = new PicnicPresets();
        new ParameterSpec(256);
        PICNIC_256_D = new PicnicPresets();
    }
}
