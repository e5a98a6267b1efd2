/*
 * A two-argument Compose lambda that passes two MutableState holders, always in first-then-second
 * order, to one of five helpers picked by kind. The composer and the unchanged flags go along with
 * them.
 */
package app.chat2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import component.settings.SettingsScreen;
import friend.AddFriendSearchForm;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;

public final class StateDualLambda implements Function2 {
    /**
     * Fields are declared second before first, but the constructor and every call use first,
     * second order.
     */
    public final MutableState second;
    public final MutableState first;
    public final int kind;

    /**
     * Both parameters are MutableState, so swapping them still compiles and reverses their roles
     * in every helper.
     */
    public StateDualLambda(MutableState first, MutableState second, int kind) {
        super();
        this.first = first;
        this.second = second;
        this.kind = kind;
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        Composer composerArg = (Composer) composer;
        // A null or non-Integer flags argument throws here, before any helper runs.
        int changedFlags = ((Integer) changed).intValue();
        // Kinds 0 to 3 are mapped one by one, and anything else renders AddFriendSearchForm.body.
        switch (kind) {
            case 0:
                ChatScreen.forwardTargetList(first, second, composerArg, changedFlags);
                return Unit.INSTANCE;
            case 1:
                SettingsScreen.dialogContent(first, second, composerArg, changedFlags);
                return Unit.INSTANCE;
            case 2:
                SettingsScreen.pairContent(first, second, composerArg, changedFlags);
                return Unit.INSTANCE;

            case 3:
                SettingsScreen.fieldContent(first, second, composerArg, changedFlags);
                return Unit.INSTANCE;

            // Reached for kind 4 and for any negative or larger kind.
            default:
                AddFriendSearchForm.body(first, second, composerArg, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
