/*
 * Subclasses supply the launcher. isRationaleShown is mutable so that result handling can clear it
 * after each answer, as PermissionsResultCallback does.
 */
package com.telriro.permissions

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

/** What every permission requester holds: its screen, whether the rationale was shown, its launcher. */
abstract class BasePermissionRequester(val hostActivity: AppCompatActivity) {
    var isRationaleShown = false

    abstract fun getLauncher(): ActivityResultLauncher<*>
}
