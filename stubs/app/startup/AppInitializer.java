/*
 * Plain stand-in for the start-up of outside libraries that this project does not hold; it does
 * nothing.
 */
package app.startup;

import android.content.Context;

public final class AppInitializer {
    public static void init(Context context) {
    }
}
