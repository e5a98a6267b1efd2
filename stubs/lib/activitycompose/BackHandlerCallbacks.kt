// Stand-in for androidx.activity.compose.ComposeBackHandler (file-private in activity-compose 1.12): holds the back handler's current completion callback.
package activitycompose

class BackHandlerCallbacks {
    var onBack: (() -> Unit)? = null
}
