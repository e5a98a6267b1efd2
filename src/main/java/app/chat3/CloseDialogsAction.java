/*
 * Action that resets three states according to kind. Kind 0 sets all three to false and returns
 * true, matching the dialog branch of BackActionUpdater. Any other kind closes the dialog through
 * UpdateDialogHelper, nulls updateState and reads the AppVersionInfo held in versionState before
 * returning Unit.
 */
package app.chat3;

import androidx.compose.runtime.MutableState;

import core.model.AppVersionInfo;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import settings.UpdateDialogHelper;

public final class CloseDialogsAction implements Function0 {

    // selects the action run by invoke()
    public final int kind;
    public final MutableState dialogState;
    public final MutableState updateState;
    /**
     * For kind 0 this holds a Boolean, but for other kinds it must hold an AppVersionInfo or null,
     * or the cast on reading it fails.
     */
    public final MutableState versionState;

    public CloseDialogsAction(MutableState dialogState, MutableState updateState, MutableState versionState, int kind) {
        this.kind = kind;
        this.dialogState = dialogState;
        this.updateState = updateState;
        this.versionState = versionState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                dialogState.setValue(false);
                updateState.setValue(false);
                versionState.setValue(false);
                // Returns Boolean true rather than Unit, the same value the other back-action
                // kinds in this package return.
                return true;
            default:
                UpdateDialogHelper.setState(dialogState, false);
                updateState.setValue(null);
                AppVersionInfo info = (AppVersionInfo) versionState.getValue();
                if (info != null) {
                    info.getForceUpdate();
                }
                return Unit.INSTANCE;
        }
    }
}
