/*
 * Holds one outcome of the main screen's permission request, fixed by kind, and acts on it when
 * run is called. Each class in app.permissions wraps one instance and calls run. Only
 * PermanentDenyCallback passes a flag that can be true.
 */
package app.handlers;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.telmerex.videovelocity.R;
import com.telmerex.videovelocity.activity.MainActivity;

import FileUtilities.PermissionManager;

/**
 * The main screen's own answers to its permission request; kind selects which: 14 granted, 5
 * denied, 7 permanently denied.
 */
public final class PermissionCallback {
    /**
     * Any value other than 14 and 5 takes the permanently denied branch.
     */
    public final int kind;
    public final PermissionManager manager;
    public final MainActivity activity;

    public PermissionCallback(int kind, PermissionManager manager, MainActivity activity) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
    }

    /**
     * Granted opens the chooser; denied says so; permanently denied opens the app's settings when
     * showSettings is set and otherwise says where access is given.
     */
    public void run(boolean showSettings) {
        // showSettings is read only in the default branch; the granted and denied branches ignore
        // it.
        switch (kind) {
            case 14:
                activity.openVideoPicker();
                break;
            case 5:
                Toast.makeText(activity, R.string.permission_denied, Toast.LENGTH_LONG).show();
                break;
            default:
                if (showSettings) {
                    // The package Uri opens this app's own details page, where the user can grant
                    // the permission by hand.
                    activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", activity.getPackageName(), null)));
                } else {
                    Toast.makeText(activity, R.string.permission_denied_forever, Toast.LENGTH_LONG).show();
                }
        }
    }
}
