/*
 * Picks the runtime permissions for reading videos from the device's SDK level and keeps a field
 * for the requester that asks for them. getPermissions is static, so it needs no instance.
 */
package FileUtilities;

import android.os.Build;

import com.telriro.permissions.MultiplePermissionsRequester;

/**
 * Which permissions reading a video takes on this device, and the requester that asks for them.
 */
public class PermissionManager {
    public MultiplePermissionsRequester requester;

    /**
     * Android 13 and newer grant videos alone; older versions grant all of external storage, and up
     * to Android 9 writing to the gallery needs its own permission.
     */
    public static String[] getPermissions() {
        if (Build.VERSION.SDK_INT >= 33) {
            return new String[]{"android.permission.READ_MEDIA_VIDEO"};
        }
        if (Build.VERSION.SDK_INT <= 28) {
            return new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        }
        // Reached only for SDK 29 to 32. For example, SDK 30 asks for reading alone.
        return new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
    }
}
