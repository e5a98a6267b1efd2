package com.mirorex.charroom

import chat.ChatDependencies
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.junit.runners.model.FrameworkMethod
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.internal.bytecode.InstrumentationConfiguration
import stubs.server.StubServer

/** Robolectric, with the stub server's classes left to the JVM's own loader so one server serves every test class. */
class AppRunner(klass: Class<*>) : RobolectricTestRunner(klass) {
    override fun createClassLoaderConfig(method: FrameworkMethod?): InstrumentationConfiguration =
        InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubs.server").build()
}

/**
 * Starts the stub server once (port 443, as the app's URLs say) and empties it before each test; the app's session
 * (a static AuthRepository, kept between tests) is logged out with it, whatever an earlier test left.
 */
class ServerRule : ExternalResource() {
    override fun before() {
        synchronized(StubServer) {
            if (!started) { StubServer.start(); started = true }
        }
        StubServer.reset()
        runBlocking { GlobalContext.get().get<ChatDependencies>().logout() }
    }

    companion object { @Volatile private var started = false }
}
