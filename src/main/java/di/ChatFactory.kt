package di

import app.chat.ChatController
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin definitions chosen by kind: 2 builds a ChatController. */
class ChatFactory<T>(val kind: Int) : (Scope, ParametersHolder) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Scope, parameters: ParametersHolder): T = when (kind) {
        else -> ChatController()
    } as T
}
