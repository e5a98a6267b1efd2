/*
 * Immutable holder of a single name; EMPTY carries null.
 */
package app.tls;

public final class NamedValue {
    public static final NamedValue EMPTY = new NamedValue(null);
    public final String name;

    public NamedValue(String name) {
        this.name = name;
    }
}
