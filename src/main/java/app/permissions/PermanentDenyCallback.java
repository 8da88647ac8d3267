/*
 * Passes showSettings on unchanged. PermissionsResultCallback sets the flag when no rationale was
 * shown during the request, and run then opens the app's settings page instead of showing a toast.
 */
package app.permissions;

import com.telriro.permissions.MultiplePermissionsRequester;

import java.util.Map;

import app.handlers.PermissionCallback;
import permissionsupport.PermanentlyDeniedCallback;

/**
 * Hands "permanently denied" and its show-settings flag to the screen's action.
 */
public final class PermanentDenyCallback implements PermanentlyDeniedCallback {
    public final PermissionCallback action;

    public PermanentDenyCallback(PermissionCallback action) {
        this.action = action;
    }

    @Override
    public void invoke(MultiplePermissionsRequester requester, Map<String, Boolean> result, boolean showSettings) {
        action.run(showSettings);
    }
}
