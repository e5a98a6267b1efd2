package app.navigation

import a2.e_2

import app.backpress.AcceptFriendRequestContinuation
import app.backpress.BackHandlerInfo

/**
 * Callback definition for navigation backs hit
 *
 * Takes references to the navigator and handler info targets
 */
class BackCallback(
    val navigator : AcceptFriendRequestContinuation,
    handlerInfo: BackHandlerInfo
) : e_2() {
    // Initialize the supertype with the current handler data
    init {
        // Set in init because these are supertype properties, not constructor parameters.
        a = handlerInfo
        b = false
    }

    override fun c(backEvent: a2.b_2) {}

    override fun a() {}

    /**
     * Only this override acts, passing the back press to the navigator's onBack.
     */
    override fun b() {
        navigator.onBack.invoke()
    }

    override fun d(navigationEvent: a2.b_2) {}
}
