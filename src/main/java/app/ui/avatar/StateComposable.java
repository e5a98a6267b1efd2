/*
 * Bundles three MutableState references and a kind into a two-argument composable lambda. Each
 * invoke casts the Composer and the boxed changed mask and hands them, with the states, to one of
 * two renderers. The states are passed along without being read here, so the renderer sees their
 * values at render time.
 */
package app.ui.avatar;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import settings.SettingsComposables;

import kotlin.jvm.functions.Function2;

public final class StateComposable implements Function2 {
    public final MutableState stateA;
    public final MutableState stateB;
    public final MutableState stateC;
    public final int kind;

    public StateComposable(MutableState stateA, MutableState stateB, MutableState stateC, int kind) {
        // kind is final, so an instance renders through the same target on every call.
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = (Integer) changedArg;
        // Kind 0 renders through ApplicationTabs, and any other kind renders through
        // SettingsComposables. All three states are passed in the same order.
        switch (this.kind) {
            case 0:
                return ApplicationTabs.content(this.stateA, this.stateB, this.stateC, composer, changed);
            default:
                return SettingsComposables.updateConfirmButton(this.stateA, this.stateB, this.stateC, composer, changed);
        }
    }
}
