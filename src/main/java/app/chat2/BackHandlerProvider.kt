package app.chat2

import androidx.compose.runtime.Composable

interface BackHandlerProvider {
    /**
     * Like the other composables here, it gets the Composer and the changed bit mask last (added by
     * the Compose compiler).
     */
    @Composable
    fun BackHandler(enabled: Boolean, onBack: () -> Unit)
}
