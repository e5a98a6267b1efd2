package chat

import android.content.Context
import app.chat.ChatLaunchBlock
import app.chat5.AppContext
import app.chat5.LoginSuccess
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Starts the chat of each logged-in session: once the login state becomes LoginSuccess, the chat
 * connection, history and refresh jobs are started for the ChatViewModel (ChatLaunchBlock
 * label 3), once per session even when the activity starts it again.
 */
class ChatStarter : KoinComponent {
    private var startedSession: LoginSuccess? = null

    suspend fun start(deps: ChatDependencies, context: Context) {
        // AppContext gets the session after the repository's state, and the chat reads its token there.
        AppContext.loginState.collect { state ->
            if (state is LoginSuccess && state != startedSession) {
                startedSession = state
                val chat: ChatViewModel = get()
                ChatLaunchBlock(chat, deps.scope, null, 3).invoke(deps.scope)
            } else if (state !is LoginSuccess) {
                startedSession = null
            }
        }
    }
}
