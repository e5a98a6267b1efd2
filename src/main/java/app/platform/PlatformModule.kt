package app.platform

import bindings.PlatformBinding
import chat.ChatStarter
import org.koin.dsl.module
import platformimpl.AndroidPlatformBindings

/** The Android module: the chat starter that MainActivity resolves and the platform bindings. */
val platformModule = module {
    single { ChatStarter() }
    single<PlatformBinding> { AndroidPlatformBindings }
}
