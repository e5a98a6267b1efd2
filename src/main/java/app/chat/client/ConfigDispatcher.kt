/*
 * Provides one callable whose behaviour depends on a fixed kind number. Kind 0 handles a
 * disconnect by clearing ChatClient.connected, kind 1 only checks that its input is a ChatMessage,
 * kind 2 sets HTTP timeouts and kind 4 fills a Koin module with the chat definitions. Any other
 * kind, including 3, throws IllegalArgumentException.
 */
package app.chat.client

import androidx.compose.ui.text.AppModuleLambda
import app.chat.ChatController
import app.chat.ChatRepository
import chat.ChatDependencies
import chat.ChatViewModel
import core.CoreService
import remote.RemoteDataSource
import di.ChatFactory
import di.ChatViewModelFactory
import io.ktor.client.plugins.HttpTimeoutConfig
import model.ChatMessage
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions

/**
 * Behaviour is chosen by the kind fixed at construction, and each branch casts input to its own
 * type, so the wrong input type throws ClassCastException.
 */
class ConfigDispatcher(val kind: Int) : (Any?) -> Any {
    override fun invoke(input: Any?): Any {

        when (kind) {
            0 -> {
                input as String
                // connected is cleared before the listener check, so it is false even when this
                // branch then throws.
                ChatClient.connected = false
                val iterator = ChatClient.pendingListeners.iterator()
                if (iterator.hasNext()) {
                    // Any entry makes this throw: null fails the call, anything else the cast
                    iterator.next()!!.javaClass
                    throw ClassCastException()
                }
                return Unit
            }
            1 -> {
                input as ChatMessage
                return Unit
            }
            2 -> {
                val config = input as HttpTimeoutConfig
                // All three timeouts are 10000 ms, which is ten seconds: one for connecting, one
                // for socket inactivity and one for the whole request.
                config.connectTimeoutMillis = 10000L
                config.socketTimeoutMillis = 10000L
                config.requestTimeoutMillis = 10000L
                return Unit
            }
            4 -> {
                val module = input as Module
                // single entries are created once and shared; ChatController is registered with
                // factory, so each request for it builds a new instance.
                module.single<CoreService>(definition = AppModuleLambda(26))
                module.single<RemoteDataSource>(definition = AppModuleLambda(27))
                module.factory<ChatController>(definition = ChatFactory(2)).onOptions(null)
                module.single<ChatDependencies>(definition = AppModuleLambda(28))
                module.single<ChatRepository>(definition = AppModuleLambda(29))
                module.single<ChatViewModel>(definition = ChatViewModelFactory(0))
                return Unit
            }
            else -> throw IllegalArgumentException("ConfigDispatcher kind $kind")
        }

    }
}
