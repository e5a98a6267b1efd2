package component.settings

import androidx.compose.runtime.MutableState

/** Setters of the update states, called by ScreenStateEffect kind 1. */
object SettingsHelper {
    @JvmStatic
    fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    @JvmStatic
    fun setBusy(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }
}
