package app.chat2

import androidx.compose.runtime.Composable
import app.avatar.BackHandlerProviderImpl

/**
 * This must be assigned before any BackHandler below is composed, or the lateinit access throws.
 */
lateinit var BackHandlerImpl: BackHandlerProviderImpl

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) =
    BackHandlerDefaults.BackHandler(BackHandlerImpl, enabled, onBack)
