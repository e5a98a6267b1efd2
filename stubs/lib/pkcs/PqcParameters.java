// Stands in for a BouncyCastle PQC parameter set (e.g. BIKEParameters; the code reads its name as a field).
package pkcs;

public final class PqcParameters {
    public final String name;

    public PqcParameters(String name) {
        this.name = name;
    }
}
