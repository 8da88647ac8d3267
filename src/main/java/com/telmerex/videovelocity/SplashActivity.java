/*
 * Shows the splash layout, runs two setup calls, then posts a SplashTimeout to the Handler, which
 * runs it about 500 ms later on the thread that created the activity.
 */
package com.telmerex.videovelocity;

import android.os.Bundle;
import android.os.Handler;

import b.b.c.g;

import c.video.app.SplashTimeout;
import c.video.app.util.ByteFormatter;

public class SplashActivity extends g {

    @Override
    public void onCreate(Bundle bundle) {
        Handler handler;
        super.onCreate(bundle);
        setContentView(R.layout.activity_splash);
        c.d.b.c.a_2.T(this);
        ByteFormatter.init(this);
        handler = new Handler();
        SplashTimeout timeout = new SplashTimeout(this);
        handler.postDelayed(timeout, 500L);
    }
}
