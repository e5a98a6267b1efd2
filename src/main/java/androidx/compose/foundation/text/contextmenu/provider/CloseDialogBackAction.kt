package androidx.compose.foundation.text.contextmenu.provider

import androidx.compose.runtime.MutableState

/**
 * App lambda group. Only kind 20 is constructed, by
 * app.chat3.BackActionUpdater as the back action for an open dialog: it closes the dialog and
 * reports the back press as handled.
 */
class CloseDialogBackAction(private val state: MutableState<Boolean>, private val kind: Int) : () -> Any {
    override fun invoke(): Any {
        state.value = false
        return true
    }
}
