/*
 * Narrows application-wide lifecycle events to the destruction of one activity class. It receives
 * nothing until it is registered on the Application.
 */
package com.telriro.premiumhelper.util

import android.app.Activity
import android.app.Application
import android.os.Bundle

/** Hands each destroyed activity of [activityClass] to [onDestroyed]; the other events are ignored. */
class HostActivityLifecycleCallbacks(
    private val activityClass: Class<out Activity>,
    private val onDestroyed: (Activity) -> Unit,
) : Application.ActivityLifecycleCallbacks {

    override fun onActivityDestroyed(activity: Activity) {
        // isInstance also matches subclasses and every instance of them, so a handler meant for
        // one screen must check identity itself, as RequesterLifecycleHandler does.
        if (activityClass.isInstance(activity)) onDestroyed(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
