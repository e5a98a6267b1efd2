/*
 * Holds one global provider and a BackHandler that forwards to it, so backHandlerImpl must be
 * assigned before first use.
 */
package app.chat2

import androidx.compose.runtime.Composable

object BackHandlers {
    lateinit var backHandlerImpl: BackHandlerProvider
}

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) =
    BackHandlerDefaults.BackHandler(BackHandlers.backHandlerImpl, enabled, onBack)
