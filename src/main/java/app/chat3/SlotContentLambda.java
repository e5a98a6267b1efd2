/*
 * Three-argument composable slot body that forwards its slot argument, Composer and change flags
 * to one of two rendering functions chosen by kind. Kind 0 draws the snackbar host from a captured
 * ScaffoldState. Kind 1 and every other kind draw the version-info row from a captured
 * AppVersionInfo. The type of captured must match the kind, or the cast fails with a
 * ClassCastException.
 */
package app.chat3;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.material.ScaffoldState;
import androidx.compose.material.SnackbarHostState;
import androidx.compose.runtime.Composer;

import core.model.AppVersionInfo;

import kotlin.jvm.functions.Function3;

import kotlin.Unit;

import settings.UpdateDialogHelper;

public final class SlotContentLambda implements Function3 {

    // selects the action run by invoke()
    public final int kind;
    public final Object captured;

    public SlotContentLambda(Object captured, int kind) {
        this.kind = kind;
        this.captured = captured;
    }

    @Override
    public final Object invoke(Object slotArg, Object composer, Object changed) {
        switch (kind) {
            case 0:
                MainSnackbarHost.snackbarHost((ScaffoldState) this.captured, (SnackbarHostState) slotArg,
                        (Composer) composer, (Integer) changed);
                return Unit.INSTANCE;
            // Kind 1 has no body of its own and falls through to the default branch.
            case 1:
            // Kinds 2 to 5 (kotlinx.coroutines handler and mutex lambdas) were removed: they called
            // library members that are not public.
            default:
                UpdateDialogHelper.versionInfoRow((AppVersionInfo) this.captured, (RowScope) slotArg,
                        (Composer) composer, (Integer) changed);
                return Unit.INSTANCE;
        }
    }
}
