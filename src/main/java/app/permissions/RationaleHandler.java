/*
 * Shows a dialog with the rationale text on the requester's host activity. OK calls
 * requestPermissions again, the permission list itself is not shown, and dismissing the dialog
 * makes no new request.
 */
package app.permissions;

import androidx.appcompat.app.AlertDialog;

import com.telmerex.videovelocity.R;
import com.telriro.permissions.MultiplePermissionsRequester;

import java.util.List;

import permissionsupport.RationaleCallback;

/**
 * Explains why the videos are needed; OK asks the system again.
 */
public final class RationaleHandler implements RationaleCallback {
    @Override
    public void invoke(MultiplePermissionsRequester requester, List<String> permissions) {
        new AlertDialog.Builder(requester.getHostActivity())
                .setMessage(R.string.permission_rationale)
                .setPositiveButton(R.string.ok, (dialog, which) -> requester.requestPermissions())
                .show();
    }
}
