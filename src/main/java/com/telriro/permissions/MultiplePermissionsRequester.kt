/*
 * Requests a fixed set of runtime permissions for a MainActivity host and routes the outcome to
 * optional callbacks. Construction registers a multiple-permissions result launcher, whose results
 * go to PermissionsResultCallback, and registers lifecycle callbacks on the application, so the
 * host activity must already exist. requestPermissions returns early when everything is granted,
 * may offer a rationale once, and otherwise asks only for the missing permissions.
 */
package com.telriro.permissions

import android.app.Application
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import com.telmerex.videovelocity.activity.MainActivity
import com.telriro.premiumhelper.util.HostActivityLifecycleCallbacks
import app.logging.Logger
import permissionsupport.DeniedCallback
import permissionsupport.GrantedCallback
import permissionsupport.PermanentlyDeniedCallback
import permissionsupport.PermissionUtils
import permissionsupport.PermissionsResultCallback
import permissionsupport.RationaleCallback
import permissionsupport.RequesterLifecycleHandler

class MultiplePermissionsRequester(
    activity: MainActivity,
    val permissions: Array<String>,
) : BasePermissionRequester(activity) {

    private val launcher = activity.registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
        PermissionsResultCallback(this)
    )

    val lifecycleCallbacks = HostActivityLifecycleCallbacks(activity::class.java, RequesterLifecycleHandler(this))

    init {
        // A null application leaves the lifecycle callbacks unregistered, and only an error is
        // logged.
        activity.application?.registerActivityLifecycleCallbacks(lifecycleCallbacks) ?: run {
            Logger.error("Initialization of MultiplePermissionsRequester should be done when host activity had already created")
        }
    }

    override fun getLauncher(): ActivityResultLauncher<*> = launcher

    var allGrantedCallback: GrantedCallback? = null
    var deniedCallback: DeniedCallback? = null
    var rationaleCallback: RationaleCallback? = null
    var permanentlyDeniedCallback: PermanentlyDeniedCallback? = null

    /**
     * While true, requestPermissions does nothing.
     */
    var isDone = false

    fun requestPermissions() {
        if (isDone) return
        val activity = hostActivity

        if (activity.isFinishing) return

        if (permissions.all { PermissionUtils.hasPermission(activity, it) }) {
            allGrantedCallback?.invoke(this)
            return
        }

        // The rationale is offered only once, and only when a callback is set
        if (PermissionUtils.shouldShowRequests(activity, permissions) && !isRationaleShown) {
            rationaleCallback?.let { block ->
                isRationaleShown = true
                // Only permissions the system flags for a rationale are passed to the callback.
                val permissionsForRationale = permissions.filter {
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, it)
                }
                block.invoke(this, permissionsForRationale)
                // No request is launched here, so the caller must call requestPermissions again.
                // The rationale is then skipped because isRationaleShown is set.
                return
            }
        }

        // With permissions A and B where A is already granted, the launcher is asked only for B.
        val permissionsToRequest = permissions.filter {
            !PermissionUtils.hasPermission(activity, it)
        }.toTypedArray()

        launcher.launch(permissionsToRequest)
    }
}
