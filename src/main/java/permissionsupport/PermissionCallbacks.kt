/*
 * Single-method interfaces for the requester's four outcomes. fun interface lets Kotlin pass
 * lambdas, while Java classes such as those in app.permissions implement them directly. Each one
 * gets the requester, so a handler can ask again or reach its host activity.
 */
package permissionsupport

import com.telriro.permissions.MultiplePermissionsRequester

/** Every requested permission was granted. */
fun interface GrantedCallback {
    fun invoke(requester: MultiplePermissionsRequester)
}

/** Some permission was denied, and the system may still ask for it. */
fun interface DeniedCallback {
    fun invoke(requester: MultiplePermissionsRequester, result: Map<String, Boolean>)
}

/** Some permission was denied for good; [showSettings] says that only the settings can grant it now. */
fun interface PermanentlyDeniedCallback {
    fun invoke(requester: MultiplePermissionsRequester, result: Map<String, Boolean>, showSettings: Boolean)
}

/** The system asks to explain [permissions] before they are requested again. */
fun interface RationaleCallback {
    fun invoke(requester: MultiplePermissionsRequester, permissions: List<String>)
}
