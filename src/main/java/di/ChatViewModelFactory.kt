package di

import chat.ChatViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/** Koin definitions chosen by kind: 0 builds the ChatViewModel from the app module's singles. */
class ChatViewModelFactory<T>(val kind: Int) : (Scope, ParametersHolder) -> T {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Scope, parameters: ParametersHolder): T = when (kind) {
        else -> ChatViewModel(scope.get(), scope.get())
    } as T
}
