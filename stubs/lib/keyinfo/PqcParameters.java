// Stands in for a BouncyCastle PQC parameter set (e.g. HQCParameters; the code reads its name as a field).
package keyinfo;

public final class PqcParameters {
    public final String name;

    public PqcParameters(String name) {
        this.name = name;
    }
}
