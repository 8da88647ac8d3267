/*
 * Base for a splash stage bound to one activity; subclasses implement start and stop, and listener
 * can be assigned after construction.
 */
package app.splash;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;
import com.telriro.premiumhelper.ui.splash.PHSplashActivity$a;

public abstract class SplashStep {
    public final PHSplashActivity activity;
    public PHSplashActivity$a listener;

    public abstract void start();

    public abstract void stop();

    public SplashStep(PHSplashActivity activity) {
        this.activity = activity;
    }
}
