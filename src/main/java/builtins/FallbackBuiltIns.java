package builtins;

public final class FallbackBuiltIns extends g6.i_2 {
    public static final FallbackBuiltIns INSTANCE;

    static {
        // c() runs before INSTANCE is assigned, so readers never see the object before c() has
        // run.
        FallbackBuiltIns builtIns = new FallbackBuiltIns(new y7.l("FallbackBuiltIns"));
        builtIns.c();
        INSTANCE = builtIns;
    }

    public FallbackBuiltIns(y7.l name) {
        super(name);
    }

    @Override
    public final l6.d_2 p() {
        return l6.a_2.c;
    }
}
