/*
 * Sorts the launcher's grant map into all granted, denied with a rationale still possible, or
 * permanently denied, then calls the requester's matching callback. The callbacks are optional, so
 * a missing one is skipped and only the flag reset happens.
 */
package permissionsupport

import androidx.activity.result.ActivityResultCallback
import com.telriro.permissions.MultiplePermissionsRequester

/** The requester's launcher result: a map from permission name to grant result. */
class PermissionsResultCallback(
    private val requester: MultiplePermissionsRequester
) : ActivityResultCallback<Map<String, Boolean>> {

    override fun onActivityResult(result: Map<String, Boolean>) {
        // all() is true for an empty map, so a result with no entries takes the fully
        // granted path.
        if (result.values.all { it }) {
            requester.allGrantedCallback?.invoke(requester)
            com.telriro.premiumhelper.e_2.a_2.a()
            // isRationaleShown is cleared on each of the three exits, so the next result
            // starts from false.
            requester.isRationaleShown = false
            return
        }
        // When not everything is granted, shouldShowRequests chooses between the denied
        // callback and the permanently denied one.
        val permissions = result.keys.toTypedArray()
        // Every key is checked, granted ones too. One permission still eligible for a rationale is
        // enough for the denied path; if none is, the result goes to the permanent branch.
        if (PermissionUtils.shouldShowRequests(requester.hostActivity, permissions)) {
            requester.deniedCallback?.invoke(requester, result)
            requester.isRationaleShown = false
            return
        }
        // !isRationaleShown is read before it is cleared on the next line; swapping the
        // two lines would always pass true.
        requester.permanentlyDeniedCallback?.invoke(requester, result, !requester.isRationaleShown)
        requester.isRationaleShown = false
    }
}
