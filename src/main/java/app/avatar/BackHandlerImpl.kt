/*
 * Implements BackHandlerProvider by forwarding enabled and onBack to the androidx activity-compose
 * BackHandler, so system back presses call onBack while enabled is true.
 */
package app.avatar

import androidx.compose.runtime.Composable
import app.chat2.BackHandlerProvider

object BackHandlerImpl : BackHandlerProvider {
    @Composable
    override fun BackHandler(enabled: Boolean, onBack: () -> Unit) {
        androidx.activity.compose.BackHandler(enabled, onBack)
    }
}
