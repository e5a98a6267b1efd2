/*
 * Adapts the three untyped Function3 arguments into a typed call on CropDialogComposables.
 */
package app.avatar;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

/**
 * Row content lambda: variant 0 draws cancelButtonContent and every other variant draws
 * confirmButtonContent.
 */
public final class RowScopeLambda implements Function3 {
    public final int variant;

    public RowScopeLambda(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function3
    public final Object invoke(Object scope, Object composerArg, Object changedArg) {
        RowScope rowScope = (RowScope) scope;
        Composer composer = (Composer) composerArg;
        // Unboxing throws NullPointerException when changedArg is null, and an argument of the
        // wrong type throws ClassCastException before anything is drawn.
        int changed = ((Integer) changedArg).intValue();
        switch (this.variant) {
            case 0:
                return CropDialogComposables.cancelButtonContent(rowScope, composer, changed);
            default:
                return CropDialogComposables.confirmButtonContent(rowScope, composer, changed);
        }
    }
}
