/*
 * Adapts the all-granted event to PermissionCallback.run with false. The flag matters only if the
 * action's kind selects the permanently denied branch, where false shows a toast.
 */
package app.permissions;

import com.telriro.permissions.MultiplePermissionsRequester;

import app.handlers.PermissionCallback;
import permissionsupport.GrantedCallback;

/**
 * Hands "all granted" to the screen's action. kind is kept as the screen registers it.
 */
public final class GrantCallback implements GrantedCallback {
    public final PermissionCallback action;
    public final int kind;

    public GrantCallback(PermissionCallback action, int kind) {
        this.action = action;
        this.kind = kind;
    }

    @Override
    public void invoke(MultiplePermissionsRequester requester) {
        action.run(false);
    }
}
