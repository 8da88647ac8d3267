/*
 * Plain stand-in for the ad library's entry point, which is not rebuilt: it shows no ads and
 * records only what the app sets.
 */
package com.telriro.premiumhelper;

public final class e_2 {
    private static final e_2 INSTANCE = new e_2();

    /** The library's state flags; h is set when the app reaches a "happy moment". */
    public final Flags n = new Flags();

    /** Called after the app opens another app (chooser, share); no ad is held back, since none shows. */
    public void f() {
    }

    public static final class a_2 {
        public static e_2 a() {
            return INSTANCE;
        }
    }

    public static final class Flags {
        public boolean h;
    }
}
