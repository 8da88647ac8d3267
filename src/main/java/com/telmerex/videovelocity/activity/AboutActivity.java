/*
 * A screen that only inflates its layout. Back handling comes from BaseActivity, so a back press
 * finishes it.
 */
package com.telmerex.videovelocity.activity;

import android.os.Bundle;

import com.telmerex.videovelocity.R;

import app.base.BaseActivity;

/**
 * Says what the app is.
 */
public class AboutActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
