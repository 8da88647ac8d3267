/*
 * Plays the video file named by the videoPath extra in a VideoView with standard media controls,
 * starting as soon as the screen is created.
 */
package com.telmerex.videovelocity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import b.b.c.g;

import java.io.File;

public class FPlayerActivity extends g {

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fplayer);

        Bundle bundle2 = getIntent().getExtras();

        // A missing videoPath falls back to an empty string, which still yields a file URI with an
        // empty path.
        Uri uri = Uri.fromFile(new File(bundle2.getString("videoPath", "")));

        VideoView second_videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);

        second_videoView.setMediaController(mediaController);

        second_videoView.setVideoURI(uri);

        second_videoView.start();
    }
}
