/*
 * Plain stand-in for a start-up hook of outside code that this project does not hold; it does
 * nothing.
 */
package u12bi.uefi;

import android.app.Activity;

public final class pk {
    public static void process(Activity activity) {
    }
}
