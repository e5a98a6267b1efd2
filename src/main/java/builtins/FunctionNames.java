package builtins;

/**
 * Shared name constants, created once when the class loads.
 */
public abstract class FunctionNames {
    public static final i7.g_2 GET_FIRST = i7.g_2.e("getFirst");
    public static final i7.g_2 GET_LAST = i7.g_2.e("getLast");
}
