/*
 * Zero-argument callback whose mode picks how to derive a value from an untyped source object.
 * Each case casts source to the type it expects, so a source that does not match the mode throws
 * ClassCastException.
 */
package app.splash;

import android.widget.ProgressBar;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;

import e3.x_2;

import java.util.concurrent.TimeUnit;

public final class SplashLazyProvider implements C4.a_2 {
    public final int mode;
    public final Object source;

    public SplashLazyProvider(Object source, int mode) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0:
                return (ProgressBar) ((PHSplashActivity) this.source).findViewById(2131362458);
            case 1:
                ((SplashConsentTask) this.source).invoke();
                // Runs the source task only for its effects, discards its result, and returns 5
                // minutes as milliseconds, 300000.
                return Long.valueOf(TimeUnit.MINUTES.toMillis((long) 5));
            case 2:
                return new x_2(((e3.b) this.source).a);
            default:
                u3.e_2 params = (u3.e_2) this.source;
                // When flag c is set the fixed string wins; otherwise the map's "source" entry is
                // returned, falling back to "relaunch" when that entry is absent or null.
                if (params.c) {
                    return "start_like_pro";
                }
                String str = (String) params.a.get("source");
                if (str == null) {
                    str = "relaunch";
                }
                return str;
        }
    }
}
