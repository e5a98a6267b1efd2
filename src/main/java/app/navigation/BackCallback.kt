package app.navigation

import androidx.navigationevent.NavigationEvent
import androidx.navigationevent.NavigationEventHandler
import androidx.navigationevent.NavigationEventInfo

import activitycompose.BackHandlerCallbacks
import app.backpress.BackHandlerInfo

/**
 * Callback definition for navigation backs hit
 *
 * Takes references to the navigator and handler info targets
 */
class BackCallback(
    val navigator : BackHandlerCallbacks,
    handlerInfo: BackHandlerInfo
) : NavigationEventHandler<NavigationEventInfo>(handlerInfo, false) {

    override fun onBackStarted(event: NavigationEvent) {}

    override fun onBackCancelled() {}

    /**
     * Only this override acts, passing the back press to the navigator's onBack.
     */
    override fun onBackCompleted() {
        navigator.onBack?.invoke()
    }

    override fun onBackProgressed(event: NavigationEvent) {}
}
