package app.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.saveable.SaverScope;
import androidx.compose.ui.text.SaversKt;
import androidx.compose.ui.text.style.TextDirection;

import functions.Function2;

/**
 * Variant 0 is a composable taking (Composer, Integer). Every other variant is a saver taking
 * (SaverScope, TextDirection).
 */
public final class SaverLambda implements Function2 {
    public final int variant;

    public SaverLambda(int variant) {
        this.variant = variant;
    }

    @Override // functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int i = this.variant;
        switch (i) {
            // Arguments of the wrong types for the variant throw ClassCastException.
            case 0:
                return CropDialogComposables.iconContent((Composer) obj, (Integer) obj2);
            default:
                return SaversKt.h0((SaverScope) obj, (TextDirection) obj2);
        }
    }
}
