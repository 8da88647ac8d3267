/*
 * Stateless permission queries. hasPermission compares the grant state with PERMISSION_GRANTED.
 * shouldShowRequests is true when any listed permission would get a rationale, and false for an
 * empty array.
 */
package permissionsupport

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** True when the system would explain at least one of [permissions] before asking again. */
    @JvmStatic
    fun shouldShowRequests(activity: Activity, permissions: Array<String>): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
}
