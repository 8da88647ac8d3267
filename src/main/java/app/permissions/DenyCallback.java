/*
 * Adapts the denied event to PermissionCallback.run with false. The result map is not passed on,
 * so the action cannot tell which permission was refused.
 */
package app.permissions;

import com.telriro.permissions.MultiplePermissionsRequester;

import java.util.Map;

import app.handlers.PermissionCallback;
import permissionsupport.DeniedCallback;

/**
 * Hands "denied" to the screen's action.
 */
public final class DenyCallback implements DeniedCallback {
    public final PermissionCallback action;

    public DenyCallback(PermissionCallback action) {
        this.action = action;
    }

    @Override
    public void invoke(MultiplePermissionsRequester requester, Map<String, Boolean> result) {
        action.run(false);
    }
}
