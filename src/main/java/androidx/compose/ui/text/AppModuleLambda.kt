package androidx.compose.ui.text

import app.chat.ChatRepository
import app.chat.client.ChatClient
import auth.AuthRepositoryHolder
import chat.ChatDependencies
import core.CoreService
import editor.ApiRemoteDataSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Two-argument lambdas chosen by kind: 25 the default connection callback (the chat client is
 * ready again, the counterpart of ConfigDispatcher(0) on a disconnect), 26-29
 * the Koin definitions of the app module (arguments: the Koin scope and the parameters).
 */
class AppModuleLambda<T>(val kind: Int) : (Any?, Any?) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(first: Any?, second: Any?): T = when (kind) {
        25 -> { ChatClient.connected = true }
        26 -> CoreService()
        27 -> ApiRemoteDataSource()
        28 -> ChatDependencies(AuthRepositoryHolder.authRepository, CoroutineScope(SupervisorJob() + Dispatchers.Main))
        else -> ChatRepository()
    } as T
}
