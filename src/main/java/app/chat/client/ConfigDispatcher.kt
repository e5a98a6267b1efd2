package app.chat.client

import androidx.compose.ui.text.d_2
import app.chat.ChatController
import app.chat.ChatRepository
import callbacks.UriCallback
import chat.ChatDependencies
import chat.ChatViewModel
import core.CoreService
import datasource.RemoteDataSource
import di.ChatFactory
import di.ChatViewModelFactory
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.HttpClientJvmKt
import io.ktor.client.HttpClientKt
import io.ktor.client.engine.HttpClientEngineConfig
import io.ktor.client.engine.HttpClientEngineFactory
import io.ktor.client.engine.okhttp.OkHttpConfig
import io.ktor.client.engine.okhttp.OkHttpEngine
import io.ktor.client.plugins.BodyProgressKt
import io.ktor.client.plugins.DefaultRequest
import io.ktor.client.plugins.DoubleReceivePluginKt
import io.ktor.client.plugins.HttpCallValidatorKt
import io.ktor.client.plugins.HttpClientPlugin
import io.ktor.client.plugins.HttpPlainTextKt
import io.ktor.client.plugins.HttpRedirectKt
import io.ktor.client.plugins.HttpRequestLifecycleKt
import io.ktor.client.plugins.HttpRequestRetryKt
import io.ktor.client.plugins.HttpTimeoutConfig
import io.ktor.client.plugins.HttpTimeoutKt
import io.ktor.client.plugins.UserAgentConfig
import io.ktor.client.plugins.UserAgentKt
import io.ktor.client.plugins.api.ClientPluginBuilder
import io.ktor.http.URLBuilder
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.InstantComponentSerializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import lists.ListOps
import model.ChatMessage
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.module.dsl.onOptions
import results.OperationResult
import serializers.DelegatingSerializer

/**
 * Behaviour is chosen by the id fixed at construction, and each branch casts input to its own
 * type, so the wrong input type throws ClassCastException. Any id outside 0..28 falls through to
 * the last branch.
 */
class ConfigDispatcher(val id: Int) : UriCallback {
    override fun invoke(input: Any?): Any {

        when (id) {
            0 -> {
                input as String
                // The flag is cleared before the listener check, so it stays false even when that
                // check throws.
                MessagePermissionChecker.initialized = false
                val iterator = MessagePermissionChecker.pendingListeners.iterator()
                if (iterator.hasNext()) {
                    // Any entry makes this throw: null fails the call, anything else the cast
                    iterator.next()!!.javaClass
                    throw ClassCastException()
                }
                return OperationResult
            }
            1 -> {
                input as ChatMessage
                // The input must be a ChatMessage, and nothing is done with it beyond that check.
                return OperationResult
            }
            2 -> {
                val config = input as HttpTimeoutConfig
                // All three limits are 10 seconds: connecting, socket inactivity, and the whole
                // request from start to finish.
                config.connectTimeoutMillis = 10000L
                config.socketTimeoutMillis = 10000L
                config.requestTimeoutMillis = 10000L
                return OperationResult
            }
            3 -> { return InstantComponentSerializer.a(input as ClassSerialDescriptorBuilder)}
            4 -> {
                val module = input as Module
                // single gives one shared instance per type. The factory for ChatController builds
                // a new instance on each lookup.
                module.single<CoreService>(definition = d_2(26))
                module.single<RemoteDataSource>(definition = d_2(27))
                module.factory<ChatController>(definition = ChatFactory(2)).onOptions(null)
                module.single<ChatDependencies>(definition = d_2(28))
                module.single<ChatRepository>(definition = d_2(29))
                module.single<ChatViewModel>(definition = ChatViewModelFactory(0))
                return OperationResult
            }
            5 -> {
                val elementSerializers = input as List<*>
                // Ids 5 and 6 differ only in the second constructor argument (0 here, 1 there).
                // The list is used only through the element ListOps.elementOf picks.
                return DelegatingSerializer(ListOps.elementOf(elementSerializers) as KSerializer<*>, 0)
            }
            6 -> {
                val argSerializers = input as List<*>
                return DelegatingSerializer(ListOps.elementOf(argSerializers) as KSerializer<*>, 1)
            }
            // Ids 7 to 28 each forward the cast input to one library call and return its result
            // unchanged.
            7 -> { return HttpClient.g(input as HttpClient)}
            8 -> { return HttpClientConfig.h(input)}
            9 -> { return HttpClientConfig.c(input as HttpClientEngineConfig)}
            10 -> { return HttpClientConfig.a(input)}
            11 -> { return HttpClientJvmKt.a(input as HttpClientConfig<*>)}
            12 -> { return HttpClientKt.a(input as HttpClientConfig<*>)}
            13 -> { return HttpClientEngineFactory.a(input as HttpClientEngineConfig)}
            14 -> { return OkHttpConfig.a(input as OkHttpClient.Builder)}
            15 -> { return OkHttpEngine.w(input as OkHttpClient)}
            16 -> { return BodyProgressKt.a(input as ClientPluginBuilder<*>)}
            17 -> { return DefaultRequest.DefaultRequestBuilder.a(input as URLBuilder)}
            18 -> { return DoubleReceivePluginKt.a(input as ClientPluginBuilder<*>)}
            19 -> { return DoubleReceivePluginKt.c(input as ClientPluginBuilder<*>)}
            20 -> { return HttpCallValidatorKt.a(input as ClientPluginBuilder<*>)}
            21 -> { return HttpClientPlugin.a(input)}
            22 -> { return HttpPlainTextKt.a(input as ClientPluginBuilder<*>)}
            23 -> { return HttpRedirectKt.a(input as ClientPluginBuilder<*>)}
            24 -> { return HttpRequestLifecycleKt.c(input as ClientPluginBuilder<*>)}
            25 -> { return HttpRequestRetryKt.a(input as ClientPluginBuilder<*>)}
            26 -> { return HttpTimeoutKt.a(input as ClientPluginBuilder<*>)}
            27 -> { return UserAgentKt.a(input as UserAgentConfig) }
            28 -> { return UserAgentKt.c(input as ClientPluginBuilder<*>)}
            else -> { return UserAgentKt.b(input as UserAgentConfig)}
        }

    }
}
