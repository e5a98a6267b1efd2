/*
 * Supplies a value derived from owner, chosen by kind. Kind 0 assembles a result around a fixed
 * WARNING message about incomplete compiler support. Any other kind returns the value of
 * owner.a_3.h.e().
 */
package builtins;

import a.a_2;

import functions.Function0;

import java.util.List;

public final class MemberWarningSupplier implements Function0 {

    // 0 builds the warning annotations, otherwise reads the owner's value
    public final int kind;
    public final i6.o_2 owner;

    public MemberWarningSupplier(i6.o_2 owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // Passes owner.a_3.h together with the message, an empty string and the level text
                // WARNING, and the outcome is treated as a List.
                List items = a_2.h0(
                        k6.e_2.a(
                                owner.a_3.h,
                                "This member is not fully supported by Kotlin compiler, so it may be absent or have different signature in next major version",
                                "",
                                "WARNING"
                        )
                );
                boolean isEmpty = items.isEmpty();
                // An empty list yields the shared constant k6.g_2.a, and otherwise the items are
                // wrapped in a new k6.i_2 with 0 as its second argument.
                Object annotations = isEmpty ? k6.g_2.a : new k6.i_2(items, 0);
                return annotations;
            default:
                Object anyType = owner.a_3.h.e();
                return anyType;
        }
    }
}
