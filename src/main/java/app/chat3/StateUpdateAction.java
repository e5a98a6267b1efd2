/*
 * Action that updates a pair of states in one of seven ways chosen by kind, mostly closing the
 * first flag while opening, closing or nulling the second. Kinds 3 and 4 are guarded by the first
 * state's Boolean value, and kind 5 is guarded by the AppVersionInfo that state holds. Kind 2 is
 * the form used by BackActionUpdater, and it is the only kind that returns true; every other kind
 * returns Unit.
 */
package app.chat3;

import androidx.compose.runtime.MutableState;

import core.model.AppVersionInfo;

import kotlin.jvm.functions.Function0;

import kotlin.Unit;

import settings.UpdateDialogHelper;

import store.UpdateReminder;

public final class StateUpdateAction implements Function0 {

    // selects the action run by invoke()
    public final int kind;
    public final MutableState firstState;
    public final MutableState secondState;

    public StateUpdateAction(MutableState firstState, MutableState secondState, int kind) {
        this.kind = kind;
        this.firstState = firstState;
        this.secondState = secondState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                firstState.setValue(false);
                secondState.setValue(true);
                return Unit.INSTANCE;
            case 1:
                firstState.setValue(false);
                secondState.setValue(null);
                return Unit.INSTANCE;
            // Makes the same writes as kind 1, and only the Boolean result differs.
            case 2:
                firstState.setValue(false);
                secondState.setValue(null);
                return true;
            case 3:
                // Opens the second state only while the first is false, so if the first is already
                // true nothing changes.
                boolean val = (Boolean) firstState.getValue();
                if (!val) {
                    secondState.setValue(true);
                }
                return Unit.INSTANCE;
            case 4:
                // Kind 4 mirrors kind 3 but closes the second state instead of opening it.
                boolean updateIO = (Boolean) firstState.getValue();
                if (!updateIO) {
                    secondState.setValue(false);
                }
                return Unit.INSTANCE;
            case 5:
                AppVersionInfo info = (AppVersionInfo) firstState.getValue();
                // A null info is dismissed just like a non-forced one, while an info with
                // forceUpdate true leaves both the dialog state and the reminder untouched.
                if (info == null || !info.getForceUpdate()) {
                    secondState.setValue(false);
                    UpdateReminder.getInstance().dismiss();
                }
                return Unit.INSTANCE;
            default:
                UpdateDialogHelper.setState(firstState, false);
                secondState.setValue(null);
                return Unit.INSTANCE;
        }
    }
}
