/*
 * Zero-argument callback whose behaviour is picked by the mode fixed at construction.
 */
package app.splash;

import p4.B_2;

public final class SplashConsentTask implements C4.a_2 {
    public final int mode;

    public SplashConsentTask(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke() {
        // Mode 0 logs a consent-done message before returning B_2.a. Modes 1 and 2 return B_2.a
        // directly. Mode 3 returns whatever b() gives on the B field of the companion's a()
        // result. Any other mode returns the Long 5.
        switch (mode) {
            case 0:
                H5.a_2.b logger = H5.a_2.a;
                logger.o("PhConsentManager");
                logger.a("PHSplashActivity.onCreate()-> consent done");
                return B_2.a;
            case 1:
                return B_2.a;
            case 2:
                return B_2.a;
            case 3:
                com.telriro.premiumhelper.e_2.a_2 companion = com.telriro.premiumhelper.e_2.D;
                return com.telriro.premiumhelper.e_2.a_2.a().B.b();
            default:
                com.telriro.premiumhelper.e_2.a_2 companion2 = com.telriro.premiumhelper.e_2.D;
                return Long.valueOf((long) 5);
        }
    }
}
