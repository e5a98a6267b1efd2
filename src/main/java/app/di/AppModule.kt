package app.di

import app.chat.client.ConfigDispatcher
import org.koin.dsl.module

/** The app's Koin module: its definitions are ConfigDispatcher's kind 4. */
val appModule = module { ConfigDispatcher(4).invoke(this) }
