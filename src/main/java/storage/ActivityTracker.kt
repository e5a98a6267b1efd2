package storage

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Follows the app's activities: which one is in the foreground, if any. */
object ActivityTracker : Application.ActivityLifecycleCallbacks {
    lateinit var application: Application

    /** The activity between onResume and onPause; null while the app is in the background. */
    var resumedActivity: Activity? = null
        private set

    override fun onActivityResumed(activity: Activity) {
        resumedActivity = activity
    }

    override fun onActivityPaused(activity: Activity) {
        if (resumedActivity === activity) resumedActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
