/*
 * Builds PublicKeyWrapper objects by setting their params directly and checks that equality and
 * hash code here follow the key bytes, not the parameter name: a and b differ only in name and are
 * equal, while a and c differ in the last byte and are not. The algorithm name comes back
 * upper-cased, the format is X.509, and getEncoded yields null for these parameters.
 */
package app.keys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import keyinfo.PqcParameters;
import keyinfo.PqcPublicKeyParameters;

import org.junit.Test;

public class PublicKeyWrapperTest {
    private static PublicKeyWrapper key(String name, byte[] data) {
        PublicKeyWrapper key = new PublicKeyWrapper();
        key.params = new PqcPublicKeyParameters(new PqcParameters(name), data);
        return key;
    }

    @Test
    public void equalityHashAndEncodingGoThroughBouncyCastle() {
        PublicKeyWrapper a = key("hqc-128", new byte[]{1, 2, 3});
        PublicKeyWrapper b = key("hqc-192", new byte[]{1, 2, 3});
        PublicKeyWrapper c = key("hqc-128", new byte[]{1, 2, 4});
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        assertNotEquals(a, c);
        assertEquals("HQC-128", a.getAlgorithm());
        assertEquals("X.509", a.getFormat());
        // SubjectPublicKeyInfoFactory does not know the stand-in parameters; its IOException becomes null.
        assertNull(a.getEncoded());
    }
}
