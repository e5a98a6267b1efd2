/*
 * Restart lambda that calls picker.Register again with the given Composer; both variants run the
 * same code.
 */
package app.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class RegisterLambda implements Function2 {
    public final int variant;
    public final FilePicker picker;
    public final int changedFlags;

    public RegisterLambda(FilePicker filePicker, int flags, int variant) {
        this.variant = variant;
        this.picker = filePicker;
        this.changedFlags = flags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        switch (this.variant) {
            case 0: {
                // Sets bit 0 of the stored flags before passing them to updateChangedFlags. The
                // changed argument given to invoke is unboxed but not used, so a null value throws
                // when it is unboxed.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                this.picker.Register(composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                this.picker.Register(composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
