package app.chat3

import androidx.compose.runtime.MutableState

object TimerUtil {
    /**
     * Milliseconds since the time (epoch millis) held in state; 0 while it holds no time.
     */
    fun elapsed(state: MutableState<*>): Long {
        val since = state.value as? Long ?: return 0L
        return System.currentTimeMillis() - since
    }
}
