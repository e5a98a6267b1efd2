/*
 * Forwards a back handler to the given provider's scoped BackHandler, passing enabled and onBack
 * unchanged.
 */
package app.chat2

import androidx.compose.runtime.Composable

object BackHandlerDefaults {
    @Composable
    fun BackHandler(
        backHandlerProvider: BackHandlerProvider,
        enabled: Boolean = true,
        onBack: () -> Unit,
    ) = with(backHandlerProvider) {
        BackHandler(enabled, onBack)
    }
}
