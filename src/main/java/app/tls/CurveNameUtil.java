/*
 * Maps SEC and OpenSSL curve names to their shorter NIST or RFC forms and returns any unknown name
 * unchanged. It also declares an abstract cleanup hook and a shared empty entry array.
 */
package app.tls;

import java.util.Map;

public abstract class CurveNameUtil {
    public static final Map.Entry[] EMPTY_ENTRIES = new Map.Entry[0];

    public static String toStandardCurveName(String oldName) {
        // Fails fast with NullPointerException on null input.
        oldName.getClass();
        switch (oldName) {
            case "prime256v1":
            case "secp256r1":
                return "P-256";
            case "secp224r1":
                return "P-224";
            case "secp384r1":
                return "P-384";
            case "secp521r1":
                return "P-521";
            case "x25519":
                return "X25519";
            default:
                return oldName;
        }
    }

    public abstract void cleanup();
}
