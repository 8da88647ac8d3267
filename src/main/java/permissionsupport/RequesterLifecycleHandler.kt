/*
 * Serves as a destroy hook of type (Activity) -> Unit. Any activity other than the requester's own
 * instance is ignored, even one of the same class.
 */
package permissionsupport

import android.app.Activity
import com.telriro.permissions.MultiplePermissionsRequester

/** Releases [requester] when its own screen is destroyed: no more requests, launcher and callbacks unregistered. */
class RequesterLifecycleHandler(private val requester: MultiplePermissionsRequester) : (Activity) -> Unit {
    override fun invoke(activity: Activity) {
        if (activity !== requester.hostActivity) return
        requester.isDone = true
        requester.getLauncher().unregister()
        activity.application.unregisterActivityLifecycleCallbacks(requester.lifecycleCallbacks)
    }
}
