/*
 * Sets up process-wide state when the app process starts. It restarts Koin, forces the
 * notification channel setup and registers activity tracking. It then fills the context and
 * platform holders, swaps the auth repository's local data source by reflection, prunes old bitmap
 * cache files and plants a debug logger. AppGlobals.koinStarted is the shared flag that keeps
 * startKoin and stopKoin paired between onCreate and onTerminate.
 */
package com.mirorex.charroom

import android.app.Application
import app.auth2.AuthRepository
import auth.AuthRepositoryHolder
import bindings.PlatformBindings
import app.chat.client.ChatClient
import app.chat4.CallbackHolder
import datasource.AndroidLocalDataSource
import datasource.AppContextHolder
import globals.AppGlobals
import globals.ContextRegistry
import globals.ChatClientHolder
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.KoinAppDeclaration
import platformimpl.AndroidPlatformBindings
import storage.ActivityTracker
import app.storage.BitmapDiskCache
import app.storage.NotificationChannelSetup
import timber.log.Timber

class ChatApplication : Application() {

    /**
     * Lazy, so the setup is built once on first read; onCreate forces it, and MainActivity reads
     * it to cancel notifications.
     */
    val notificationHolder = lazy { NotificationChannelSetup(this) }

    override fun onCreate() {
        super.onCreate()

        // Android 侧 Koin 初始化（带 androidContext）
        // Kind 1 runs kind 4 (androidContext and the platform module), then loads the app module.
        val koinConfig: KoinAppDeclaration = { CallbackHolder(CallbackHolder(this@ChatApplication, 4), 1).invoke(this) }
        // startKoin fails when a Koin context is already running, so a context left from earlier
        // is stopped first.
        if (AppGlobals.koinStarted) {
            stopKoin()
        }
        startKoin { koinConfig() }
        AppGlobals.koinStarted = true
        // Reading value builds the notification channel setup now, at startup, rather than on
        // first use.
        notificationHolder.value

        ActivityTracker.application = this
        registerActivityLifecycleCallbacks(ActivityTracker)
        AppContextHolder.context = applicationContext
        ContextRegistry.contextHolder = AppContextHolder
        val localDataSource = AndroidLocalDataSource(this)
        // 通过反射替换 AuthRepository 的数据源字段
        try {
            // If the field is missing, getDeclaredField throws, the catch only prints it, and the
            // repository keeps its earlier source.
            val field = AuthRepository::class.java.getDeclaredField("localDataSource")
            // Without this, set throws IllegalAccessException when the field's Java access
            // modifier hides it from this class.
            field.setAccessible(true)

            // Only the instance held by AuthRepositoryHolder is changed; any other AuthRepository
            // object keeps its own source.
            field.set(
                AuthRepositoryHolder.authRepository, localDataSource
            )
            System.out.println("[ChatApplication] 已替换为Android本地数据源实现")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        BitmapDiskCache.appContext = applicationContext

        // 删除超过 7 天未修改的缓存文件
        val currentTimeMillis = System.currentTimeMillis()
        // listFiles returns null when the directory is missing or unreadable, and then nothing is
        // deleted.
        BitmapDiskCache.cacheDirLazy.value.listFiles()?.forEach {
            // 604800000 ms is 7 × 24 × 3600 × 1000, seven days: a file last changed eight days ago
            // is deleted, one changed six days ago is kept.
            if (currentTimeMillis - it.lastModified() > 604800000L) it.delete()
        }

        PlatformBindings.implementation = AndroidPlatformBindings
        ChatClientHolder.chatClient = ChatClient

        Timber.plant(Timber.DebugTree())

    }

    override fun onTerminate() {
        super.onTerminate()
        // Android calls onTerminate only in emulated processes, so on devices this cleanup does
        // not run.
        unregisterActivityLifecycleCallbacks(ActivityTracker)
        if (AppGlobals.koinStarted) {
            stopKoin()
            AppGlobals.koinStarted = false

        }
    }
}
