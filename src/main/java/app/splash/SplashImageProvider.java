/*
 * Zero-argument callback that looks up one view by id in the splash activity and returns it as an
 * ImageView.
 */
package app.splash;

import android.widget.ImageView;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;

public final class SplashImageProvider implements C4.a_2 {
    public final int mode;
    public final PHSplashActivity activity;

    public SplashImageProvider(PHSplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Both branches do the same lookup, so mode never changes the result; a missing view
        // yields null, and a view of another type throws ClassCastException.
        switch (mode) {
            case 0:
                {
                    J4.h_2<Object>[] properties = PHSplashActivity.i;
                    return (ImageView) this.activity.findViewById(2131362457);
                }
            default:
                return (ImageView) this.activity.findViewById(2131362457);
        }
    }
}
