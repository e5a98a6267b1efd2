/*
 * Draws the update dialog's confirm button, whose label and click action depend on the current
 * UpdateStatus. Every click first hides the dialog through showUpdate. A Downloaded status then
 * launches AppTaskSuspendLambda kind 4 with the status state. An Available one records its version
 * info in updateInfo and launches kind 5 with that info. Any other status only closes the dialog.
 */
package settings

import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import app.chat.client.AppTaskSuspendLambda
import app.chat4.Available
import app.chat4.Downloaded
import app.chat4.UpdateStatus
import component.settings.confirmLabel
import component.settings.installNowLabel
import core.model.AppVersionInfo
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch

object SettingsComposables {
    /**
     * The tasks run undispatched: the button's scope leaves with the dialog. Confirm button of the update dialog: start the download of an available version, install a
     * downloaded one, or just close a message.
     */
    @JvmStatic
    @Composable
    fun updateConfirmButton(status: MutableState<UpdateStatus?>, updateInfo: MutableState<AppVersionInfo?>, showUpdate: MutableState<Boolean>): Any {
        // Remembered across recompositions and cancelled when this composable leaves the
        // composition.
        val scope = rememberCoroutineScope()
        // Reading status.value here recomposes the button when the status changes. Binding it to
        // current lets the click lambdas use the smart-cast Downloaded or Available value seen at
        // composition.
        when (val current = status.value) {
            is Downloaded -> TextButton(
                onClick = {
                    showUpdate.value = false
                    scope.launch(start = CoroutineStart.UNDISPATCHED, block = AppTaskSuspendLambda(4, status))
                },
                content = installNowLabel
            )
            is Available -> TextButton(
                onClick = {
                    showUpdate.value = false
                    updateInfo.value = current.versionInfo
                    scope.launch(start = CoroutineStart.UNDISPATCHED, block = AppTaskSuspendLambda(5, current.versionInfo))
                },
                content = confirmLabel
            )
            else -> TextButton(onClick = { showUpdate.value = false }, content = confirmLabel)
        }
        return Unit
    }
}
