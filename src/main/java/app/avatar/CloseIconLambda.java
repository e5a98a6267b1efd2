package app.avatar;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Variant 0 is a composable taking (Composer, Integer). The other variant, a ui-text saver lambda
 * of the library, is not part of the app.
 */
public final class CloseIconLambda implements Function2 {
    public final int variant;

    public CloseIconLambda(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        switch (this.variant) {
            // Arguments of the wrong types for the variant throw ClassCastException.
            case 0:
                return CropDialogComposables.closeIconContent((Composer) composer, (Integer) changed);
        }
        throw new IllegalArgumentException();
    }
}
