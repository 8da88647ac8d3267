/*
 * Plays one local video file full screen with a Media3 ExoPlayer. initializePlayer builds the
 * player, binds it to the PlayerView, reads the "videoPath" extra and starts playback, and it
 * closes the activity when that path is empty. onStop releases the player and nulls the field, so
 * onStart builds a fresh one when the screen comes back. onResume and onPause only switch
 * playWhenReady.
 */
package com.telmerex.videovelocity.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import com.telmerex.videovelocity.R;

import java.io.File;

import app.base.BaseActivity;
import app.logging.Logger;

public class FPlayerActivity extends BaseActivity {

    public ExoPlayer player;
    public PlayerView playerView;
    public void initializePlayer() {
        // The player is built and bound before the path is checked, so even on the empty-path exit
        // it exists until onStop releases it.
        player = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(player);

        String videoPath = "";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            videoPath = extras.getString("videoPath", "");
        }

        if (TextUtils.isEmpty(videoPath)) {
            Toast.makeText(this, R.string.unknow_erros, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(new File(videoPath)));

        player.setMediaItem(mediaItem);
        player.prepare();
        player.setPlayWhenReady(true);
        player.setRepeatMode(Player.REPEAT_MODE_OFF);

        player.addListener(new Player.Listener() {
            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                Logger.log(error);
            }

            @Override
            public void onPlaybackStateChanged(int playbackState) {
                // With repeat off, reaching the end rewinds to the start and pauses, leaving the
                // first frame on screen instead of a finished state.
                if (playbackState == Player.STATE_ENDED) {
                    player.seekTo(0);
                    player.pause();
                }
            }
        });


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        playerView = findViewById(R.id.playerView);

        // app em tela cheia
        // escondendo a baara de navegação
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode lets a swipe bring the bars back for a moment before they hide
        // again.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        // incializar player

        initializePlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        // On first launch onCreate has already built the player, so this only rebuilds after
        // onStop has released it.
        if (player == null) {
            initializePlayer();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //retome a reprodução
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pausar a reproduçao
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // liberar
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
