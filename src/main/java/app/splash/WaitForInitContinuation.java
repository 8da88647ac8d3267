/*
 * Carries state across suspensions of a wait on the splash activity: a long, an object and an F_2
 * slot, the last result and a label. On resumption it stores the result and hands itself back to
 * PHSplashActivity.l.
 */
package app.splash;

import Y3.F_2;

import com.telriro.premiumhelper.ui.splash.PHSplashActivity;

@v4.e_2(c = "com.telriro.premiumhelper.ui.splash.PHSplashActivity", f = "PHSplashActivity.kt", l = {113, 116, 125}, m = "waitForInitComplete")
public final class WaitForInitContinuation extends v4.c {
    public long J$0;
    public Object L$0;
    public F_2 L$1;
    public Object result;
    public int label;
    public final PHSplashActivity this$0;

    public WaitForInitContinuation(PHSplashActivity activity, v4.c completion) {
        super(completion);
        this.this$0 = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while leaving the low bits of label as they were.
        this.label |= Integer.MIN_VALUE;
        return PHSplashActivity.l(this.this$0, this);
    }
}
