package app.avatar;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

/**
 * Row content lambda: variant 0 draws rowContent and every other variant draws
 * alternateRowContent.
 */
public final class RowScopeLambda implements Function3 {
    public final int variant;

    public RowScopeLambda(int variant) {
        this.variant = variant;
    }

    @Override // functions.ThreeArgFunction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i = this.variant;
        RowScope rowScope = (RowScope) obj;
        Composer composer = (Composer) obj2;
        // The third argument must be a non-null Integer; it is passed on unchanged.
        int intValue = ((Integer) obj3).intValue();
        switch (i) {
            case 0:
                return CropDialogComposables.rowContent(rowScope, composer, intValue);
            default:
                return CropDialogComposables.alternateRowContent(rowScope, composer, intValue);
        }
    }
}
