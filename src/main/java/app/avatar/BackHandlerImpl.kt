package app.avatar

import androidx.compose.runtime.Composable
import app.chat2.BackHandlerContent

/**
 * Forwards to the AndroidX Activity Compose BackHandler with the same arguments.
 */
object BackHandlerImpl : BackHandlerContent {
    @Composable
    override fun BackHandler(enabled: Boolean, onBack: () -> Unit) {
        androidx.activity.compose.BackHandler(enabled, onBack)
    }
}
