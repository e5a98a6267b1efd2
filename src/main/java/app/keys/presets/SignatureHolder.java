/*
 * Same shape as PayloadHolder: key parameters plus a payload array that is null until set.
 */
package app.keys.presets;

import keyparams.KeyParameters;

public final class SignatureHolder extends KeyParameters {
    public byte[] payload;

    public SignatureHolder(boolean isPrivate, Object parameters) {
        super(isPrivate, parameters);
    }
}
