/*
 * Key parameters plus a payload byte array that stays null until assigned.
 */
package app.keys.presets;

import keyparams.KeyParameters;

public final class PayloadHolder extends KeyParameters {
    public byte[] payload;

    public PayloadHolder(boolean isPrivate, Object parameters) {
        super(isPrivate, parameters);
    }
}
