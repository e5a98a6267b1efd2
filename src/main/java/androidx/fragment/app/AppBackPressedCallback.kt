package androidx.fragment.app

import androidx.activity.OnBackPressedCallback

/**
 * Back callbacks chosen by kind, created with their enabled state and owner; kind 3 is MainActivity's,
 * registered disabled, so the dispatcher passes back presses on to the activity.
 */
class AppBackPressedCallback(val kind: Int, enabled: Boolean, val owner: Any?) : OnBackPressedCallback(enabled) {
    override fun handleOnBackPressed() {
        when (kind) {
            else -> Unit
        }
    }
}
