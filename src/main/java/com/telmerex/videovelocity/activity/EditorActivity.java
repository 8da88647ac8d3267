/*
 * Loads one video from a URI passed in the launching intent, previews it in an ExoPlayer at a
 * user-chosen speed, and gathers export settings (height, frame rate, frame mode, interpolation
 * level, name) from an overlay panel. onCreate wires every widget listener into public fields, and
 * export later reads those fields to build an FFmpeg argument array that it hands, with the output
 * path, name, duration and speed, to ExportActivity. A shared Handler reposts progressUpdater
 * every 250 ms to keep the time label and position bar in step with playback. onStart fills
 * freeSpaceMb, which the export space check depends on. The typed name is kept in default
 * SharedPreferences under "newVideoName": onCreate clears it, a back press stores it, and export
 * reads it back.
 */
package com.telmerex.videovelocity.activity;

import app.base.BaseActivity;
import app.logging.Logger;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.preference.PreferenceManager;

import com.arthenica.ffmpegkit.FFmpegKitConfig;
import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.telmerex.videovelocity.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import FileUtilities.SizeFormatter;

public class EditorActivity extends BaseActivity {
    // Zero means "not set" for the stored video size and "no interpolation" for the level.
    public static final int UNSET_FLAG = 0;
    /**
     * Speed factor used both for preview and export; the speed bar sets it to (progress + 2) / 20,
     * so progress 0 gives 0.1 and progress 18 gives 1.0.
     */
    public float speed = 1.0F;
    /**
     * For speeds under 0.5, 1 selects the framerate/minterpolate command in export and 0 selects
     * the plain fps command; the two radio buttons switch it.
     */
    public int frameMode = 1;
    /**
     * Reapplied to the player only at load and when the speed thumb is released, so while dragging
     * the player still runs at the old speed.
     */
    public PlaybackParameters playbackParameters = new PlaybackParameters(speed);
    /**
     * Time in ms of the back press that last showed the leave toast; starting at 0 makes the first
     * press always show it.
     */
    public long lastBackPressTime=0;
    public Toast toast;
    public ExoPlayer player;
    /**
     * Source duration in ms from the file metadata; it is the maximum of the position bar and is
     * passed on to ExportActivity.
     */
    public int videoDuration;
    /**
     * Source size in KB for the space check, from the "videoSize" preference.
     */
    public int videoSize;
    /**
     * Snapshot of the interpolation bar, taken only when the config overlay opens, not on every
     * bar change.
     */
    public int interpolationLevel;
    public Uri videoUri;
    /**
     * Playback position saved in onPause and sought back to in onResume.
     */
    public long savedPosition;
    public TextView timeText, speedHint, speedText;
    public SeekBar positionSeekBar, interpolationSeekBar;
    public ImageView playButton;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity.
     */
    public final Handler handler = new Handler();
    public ScrollView scrollView;
    /**
     * True while the config overlay is showing; decides whether the up button closes the overlay
     * or finishes.
     */
    public boolean overlayOpen = false;
    public ConstraintLayout overlayPanel, mainPanel;
    public View overlay;
    public ImageView configToggleIcon;
    public LinearLayout configPanel;
    public EditText nameInput;
    public RadioButton primaryRadio, secondaryRadio;
    public TextView hintText;
    public int targetHeight;
    public int frameRate;
    public String outputName;
    public Menu optionsMenu;
    public Toolbar toolbar;
    /**
     * Filled in onStart from StatFs; stays 0 until then, which makes the space check in export
     * fail.
     */
    public long freeSpaceMb = 0;
    /**
     * Source file extension with its leading dot, taken after the last dot of originalName.
     */
    public String extension;
    public String originalName;
    /**
     * Shows time as it will run in the output by dividing the player position by speed, then
     * reposts itself every 250 ms until some caller removes it from the handler.
     */
    public final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            long currentPos = player.getCurrentPosition();
            // Example: position 150000 ms at speed 0.5 gives 300 s, shown as 0:05:00; the fraction
            // of a second is truncated.
            int sec = (int) (currentPos / 1000 / speed);
            int hour = sec / 3600;
            // Example: 3725 s gives hour 1, min 62 - 60 = 2, and sec 3725 - 3600 - 120 = 5, shown
            // as 1:02:05.
            int min = sec / 60 - hour * 60;
            sec = sec - hour * 3600 - min * 60;
            timeText.setText(String.format("%d:%02d:%02d", hour, min, sec));
            // The bar stays in source milliseconds, not divided by speed, because its maximum is
            // videoDuration.
            positionSeekBar.setProgress((int) currentPos);
            handler.postDelayed(this, 250);
        }
    };

    /**
     * Switches the toolbar between overlay mode (close icon that calls closeOL) and normal mode
     * (up arrow that finishes). With no action bar it returns early and overlayOpen keeps its old
     * value.
     */
    public final void setConfigMode(boolean cfgMode) {
        if (getSupportActionBar() == null) return;

        if (cfgMode) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close));
            toolbar.setNavigationOnClickListener(
                    v -> closeOL(null));
        } else {
            toolbar.setNavigationIcon(null);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(
                    v -> {
                        finish();
                    });
        }
        overlayOpen = cfgMode;
    }
    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Must follow setSupportActionBar, or getSupportActionBar is null and setConfigMode
        // returns without setting the navigation listener.
        setConfigMode(false);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        Bundle args = getIntent().getExtras();

        try {
            // Uri.parse of a null string throws; the catch leaves videoUri null, which the check
            // further down handles.
            videoUri = android.net.Uri.parse(args.getString("uri", null));
        } catch (Exception e) {
            Logger.log(e);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Clears a name stored by an earlier session, so export falls back to originalName unless
        // back was pressed in this one.
        editor.putString("newVideoName", null);
        editor.apply();

        originalName = args.getString("videoName", null);

        timeText = findViewById(R.id.VDTime);
        PlayerView videoView = findViewById(R.id.pv_player);
        playButton = findViewById(R.id.play_btn);
        positionSeekBar = findViewById(R.id.VDSeek);
        SeekBar speedSeekBar = findViewById(R.id.SpeedSeek);
        speedText = findViewById(R.id.selected_speed);
        configPanel = findViewById(R.id.config_panel);
        mainPanel = findViewById(R.id.main_panel);
        configToggleIcon = findViewById(R.id.config_toggle);
        overlay = findViewById(R.id.overlay);
        speedHint = findViewById(R.id.speedFHint);
        interpolationSeekBar = findViewById(R.id.interpolationSeek);
        scrollView = findViewById(R.id.scrollView);

        playButton.setOnClickListener(view1 -> playPause(view1));
        configToggleIcon.setOnClickListener(view1 -> rseConfig(view1));
        interpolationSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        speedHint.setText(
                                getString(R.string.speedFSth, progress));
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                });

        if (videoUri == null) {
            Logger.log(new IllegalStateException("videoUri is null"));
            finish();
        }

        // Initial label uses the same (progress + 2) / 20 mapping as the speed bar listener.
        float sProgress = ((float) speedSeekBar.getProgress() + 2) / 20;
        String sSpeed = "" + speed;
        if (sSpeed.length() == 3) {
            speedText.setText(String.valueOf(sProgress).replace(".", ",") + "0x");
        } else {
            speedText.setText(String.valueOf(sProgress).replace(".", ",") + "x");
        }
        player = new ExoPlayer.Builder(this).build();
        videoView.setPlayer(player);
        videoView.setUseController(false);
        MediaItem mediaItem = MediaItem.fromUri(videoUri);
        player.setMediaItem(mediaItem);
        player.prepare();

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(this, videoUri);
            // parseInt throws when the duration key is absent; the Throwable catch then toasts and
            // finishes the activity.
            videoDuration =
                    Integer.parseInt(
                            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            retriever.release();
            player.setPlaybackParameters(playbackParameters);
            // Seeks to 1 ms so the first frame shows before play is pressed.
            player.seekTo(1);
            positionSeekBar.setMax(videoDuration);
        } catch (Throwable e) {
            Logger.log(e);
            Toast.makeText(this, getString(R.string.error_loading_vid), Toast.LENGTH_SHORT).show();
            finish();
        }

        speedSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        // Example: progress 8 gives 10 / 20 = 0.5.
                        speed = ((float) progress + 2) / 20;
                        String sSpeed = "" + speed;

                        // A three-character form such as "0.5" gets a trailing zero, giving
                        // "0,50x"; "0.45" becomes "0,45x". The decimal point always shows as a
                        // comma.
                        if (sSpeed.length() == 3) {
                            speedText.setText(sSpeed.replace(".", ",") + "0x");
                        } else {
                            speedText.setText(sSpeed.replace(".", ",") + "x");
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Pauses while the speed thumb is dragged, so the new speed is applied to
                        // a stopped player.
                        if (player.isPlaying()) {
                            playButton.setImageResource(R.drawable.ic_play);
                            player.pause();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Shows the play icon because the player is paused either by the start of
                        // the drag or from before it.
                        playButton.setImageResource(R.drawable.ic_play);
                        try {
                            playbackParameters = new PlaybackParameters(speed);
                            player.setPlaybackParameters(playbackParameters);
                        } catch (Exception e) {
                            Logger.log(e);
                        }
                    }
                });
        player.addListener(
                new Player.Listener() {
                    @Override
                    public void onPlaybackStateChanged(int state) {
                        // At the end, rewinds to 1 ms and pauses so the next play starts from the
                        // beginning.
                        if (state == Player.STATE_ENDED) {
                            player.seekTo(1);
                            player.pause();
                            playButton.setImageResource(R.drawable.ic_play);
                        }
                    }
                });

        positionSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(
                            SeekBar seekBar, int progress, boolean fromUser) {
                        // Only user drags seek; progressUpdater's own setProgress calls arrive
                        // with fromUser false, so they cause no seek loop.
                        if (fromUser) {
                            player.seekTo(progress);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Starts the updater so the time label follows the scrub while paused; it
                        // keeps reposting until playPause or onPause removes it.
                        handler.postDelayed(progressUpdater, 250);
                        if (player.isPlaying()) {
                            playButton.setImageResource(R.drawable.ic_play);
                            player.pause();
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );

        overlayPanel = findViewById(R.id.config_O);
        nameInput = findViewById(R.id.newVideoName);
        TextView extensionText = findViewById(R.id.Extens);
        primaryRadio = findViewById(R.id.primaryOption);
        secondaryRadio = findViewById(R.id.secondaryOption);
        hintText = findViewById(R.id.frameHint);

        // Defaults match index 0 of both spinners set below (360p, 30 fps).
        targetHeight = 360;
        frameRate = 30;
        videoSize = prefs.getInt("videoSize", 0);
        // Example: "clip.final.mp4" splits into three parts and gives ".mp4"; a name with no dot
        // gives "." plus the whole name.
        extension = "." + originalName.split("\\.")[originalName.split("\\.").length - 1];
        extensionText.setText(extension);
        // Example: "clip.mp4" shows "clip" in the field and ".mp4" in the label beside it.
        nameInput.setText(originalName.replace(extension, ""));

        SmartMaterialSpinner Resolution = findViewById(R.id.Resolution);
        ArrayList<String> resList = new ArrayList<>();
        resList.add("360p");
        resList.add("540p (SD)");
        resList.add("720p (HD)");
        resList.add("1080p (FHD)");
        Resolution.setFloatingLabelText(R.string.videoResHint);
        Resolution.setHint(R.string.videoResHint);
        Resolution.setItem(resList);
        Resolution.setSelection(0);
        Resolution.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Maps spinner index 0–3 to output heights 360, 540, 720 and 1080; other
                        // indices leave the height unchanged.
                        switch (position) {
                            case 0:
                                targetHeight = 360;
                                break;
                            case 1:
                                targetHeight = 540;
                                break;
                            case 2:
                                targetHeight = 720;
                                break;
                            case 3:
                                targetHeight = 1080;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        SmartMaterialSpinner FrameRate = findViewById(R.id.FrameRate);
        ArrayList<String> frameList = new ArrayList<>();
        frameList.add("30");
        frameList.add("60");
        frameList.add("90");
        FrameRate.setFloatingLabelText(R.string.videoFHint);
        FrameRate.setHint(R.string.videoFHint);
        FrameRate.setItem(frameList);
        FrameRate.setSelection(0);
        FrameRate.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int position, long id) {
                        // Maps spinner index 0–2 to 30, 60 and 90 fps.
                        switch (position) {
                            case 0:
                                frameRate = 30;
                                break;
                            case 1:
                                frameRate = 60;
                                break;
                            case 2:
                                frameRate = 90;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // The two radios behave as a pair: checking primary sets mode 1 and unchecks secondary,
        // which through its own listener rechecks primary with no further change.
        primaryRadio.setOnCheckedChangeListener(
                (v, isChecked) -> {
                    if (isChecked) {
                        frameMode = 1;
                        secondaryRadio.setChecked(false);
                    }
                });

        // Unchecking secondary rechecks primary, whose listener then sets frameMode back to 1.
        secondaryRadio.setOnCheckedChangeListener((v, isChecked) -> {
            if (isChecked) {
                frameMode = 0;
                primaryRadio.setChecked(false);
            } else {
                primaryRadio.setChecked(true);
            }
        });

        findViewById(R.id.bt_done).setOnClickListener(view1 -> closeOL(view1));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.video_option_menu, menu);
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public final boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.config_btn:
                // Takes the interpolation level here, so a change made on the bar while the
                // overlay is open is not seen by export.
                interpolationLevel = interpolationSeekBar.getProgress();
                player.pause();
                if (overlayPanel.getVisibility() == View.GONE) {
                    overlayPanel.setVisibility(View.VISIBLE);
                    setConfigMode(true);
                }
                // Hides the config item while the overlay is up; closeOL shows it again.
                item.setVisible(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                break;
            case android.R.id.home:
                // Up or home closes the overlay when it is open, otherwise leaves the editor.
                if (overlayOpen) {
                    closeOL(null);
                } else {
                    finish();
                }
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing when the overlay is already hidden; it needs optionsMenu set by
     * onCreateOptionsMenu. The view argument is not used.
     */
    public void closeOL(View v) {
        if (overlayPanel.getVisibility() != View.GONE) {
            overlayPanel.setVisibility(View.GONE);
            setConfigMode(false);
            optionsMenu.findItem(R.id.config_btn).setVisible(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public final void handleBackPressed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Stores the typed name on every back press, including the one that only closes the
        // overlay, so export can read it back. Closing through the done button does not store it.
        editor.putString("newVideoName", Objects.requireNonNull(nameInput.getText()).toString());
        editor.apply();
        if (overlayPanel.getVisibility() == View.VISIBLE) {
            closeOL(overlayPanel);
        } else {
            // A second back press within 1.5 s leaves the editor.
            if (lastBackPressTime < System.currentTimeMillis() - 1500) {
                toast = Toast.makeText(this, R.string.press_again_to_leave, Toast.LENGTH_SHORT);
                toast.show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                if (toast != null) {
                    toast.cancel();
                }
                finish();
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // player is null if onCreate did not get as far as creating it; the updater is removed
        // first so it can't run against a released player.
        if (player != null) {
            handler.removeCallbacks(progressUpdater);
            player.release();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Saves the position before pausing so onResume can return to it; the updater stops since
        // nothing is playing.
        savedPosition = player.getCurrentPosition();
        handler.removeCallbacks(progressUpdater);
        player.pause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Converts the saved long position to int by way of its string form.
        int position = Integer.parseInt(String.valueOf(savedPosition));
        player.seekTo(position);
        // Playback stays paused after resume, so the icon is reset to play.
        playButton.setImageResource(R.drawable.ic_play);
    }

    public void playPause(View v) {
        if (player.isPlaying()) {
            // Removing before posting in both branches keeps at most one updater chain, even if a
            // scrub already started one.
            handler.removeCallbacks(progressUpdater);
            playButton.setImageResource(R.drawable.ic_play);
            player.pause();
        } else {
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 250);
            playButton.setImageResource(R.drawable.ic_pause);
            player.play();
        }
    }

    /**
     * Returns the "VideoVelocity" folder under the app's Movies directory, ending in "/" so a file
     * name can be appended. mkdir is tried before mkdirs; if both fail, a toast shows but the path
     * is still returned.
     */
    public final String getOutputDir() {
        var DIR = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "VideoVelocity");

        if (!DIR.exists()) {

            if (!DIR.mkdir() && !DIR.mkdirs()) {
                Toast.makeText(getApplicationContext(), getString(R.string.errorDir), Toast.LENGTH_LONG).show();
            }
        }

        return DIR.getAbsolutePath() + "/";
    }

    public void export(View v) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String newVideoName = prefs.getString("newVideoName", null);
        // With no stored name, the original file name is used and written back.
        newVideoName = newVideoName == null ? originalName : newVideoName;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("newVideoName", newVideoName);
        editor.apply();
        int videoSize = this.videoSize != UNSET_FLAG ? this.videoSize : Integer.parseInt(String.valueOf(new File(videoUri.getPath()).length() / 1024));
        // An empty field becomes "a" so the length check below sees at least one character.
        if (nameInput.getText().toString().isEmpty()) nameInput.setText("a");

        String[] command = null;
        try {
            if (videoUri == null) {
                Logger.error("Video URI is null");
            } else {
                String videoInput = null;
                try {
                    videoInput = FFmpegKitConfig.c(this, videoUri);
                } catch (Exception e) {
                    Logger.error("Failed to get SAF parameter, trying URI string", e);
                    // If the first conversion throws, the plain URI string is used as the input
                    // argument.
                    videoInput = videoUri.toString();
                }

                // An empty input leaves command null, which ends in the error toast below.
                if (videoInput.isEmpty()) {
                    Logger.error("Failed to get input parameter for video URI");
                } else {
                    String timeStamp = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault())
                            .format(new Date());
                    // The output file is named "video_" plus the current local time plus the
                    // source extension, not from the typed name.
                    outputName = "video_" + timeStamp + extension;
                    String outputPath = getOutputDir() + outputName;

                    // ffmpeg's -2 width keeps the aspect ratio with an even width; height 720
                    // gives "scale=-2:720,".
                    String commonOptions = "scale=-2:" + targetHeight + ",";

                    // Example at speed 2.0 and 720p: video filter
                    // "[0:v]scale=-2:720,setpts=PTS/2.0" halves timestamps and atempo=2.0 speeds
                    // up audio. The second input is a 0.1 s silent source from lavfi.
                    if (speed >= 0.5) {
                        // Speeds from 0.5x keep an audio track, stretched with atempo.
                        command = new String[]{"-i", videoInput, "-f", "lavfi", "-t", "0.1", "-i", "anullsrc",
                                "-filter_complex", "[0:v]" + commonOptions + "setpts=PTS/" + speed + "[v];atempo=" + speed + "[a]",
                                "-map", "[v]", "-map", "[a]", "-c:v", "libx264", "-crf", "23", "-preset", "medium",
                                "-profile:v", "high", "-level", "4.0", "-pix_fmt", "yuv420p",
                                "-r", String.valueOf(frameRate), outputPath};
                    } else if (frameMode == 1) {
                        // Level 0 adds nothing; level 3 gives
                        // "framerate=30,minterpolate=3:search_param=32,".
                        String interpolation = interpolationLevel == UNSET_FLAG ? "" : "framerate=30,minterpolate=" + interpolationLevel + ":search_param=32,";
                        // Example at speed 0.25, 360p, 60 fps, level 0:
                        // "scale=-2:360,setpts=PTS/0.25,framerate=60", where framerate blends
                        // frames; -an drops the audio.
                        command = new String[]{"-i", videoInput, "-filter:v",
                                commonOptions + interpolation + "setpts=PTS/" + speed + ",framerate=" + frameRate,
                                "-c:v", "libx264", "-crf", "23", "-preset", "medium", "-profile:v", "high",
                                "-level", "4.0", "-pix_fmt", "yuv420p", "-an", "-c:a", "copy", outputPath};
                    } else {
                        // The other branch under 0.5x uses fps, which drops or duplicates frames
                        // instead of blending them; audio is dropped.
                        command = new String[]{"-i", videoInput, "-filter:v",
                                commonOptions + "setpts=PTS/" + speed + ",fps=" + frameRate,
                                "-c:v", "libx264", "-crf", "23", "-preset", "medium", "-profile:v", "high",
                                "-level", "4.0", "-pix_fmt", "yuv420p", "-an", "-c:a", "copy", outputPath};
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while building leaves command null.
            Logger.error("Error creating FFmpeg command", e);

        }

        if (command == null) {
            Toast.makeText(this, "Error preparing export command", Toast.LENGTH_SHORT).show();
            return;
        }

        // The export needs about 3.5 times the source size (KB) in free space (MB * 1000).
        if (nameInput.getText().toString().length() <= 100 && videoSize * 3.5 < freeSpaceMb * 1000L) {
            Intent intent = new Intent(EditorActivity.this, ExportActivity.class);
            intent.putExtra("comando", command);
            intent.putExtra("newVideoPath", getOutputDir());
            intent.putExtra("videoName", outputName);
            intent.putExtra("extens\u00e3o", extension);
            intent.putExtra("videoDuration", videoDuration);
            intent.putExtra("speed", speed);
            // setFlags replaces any earlier flags with this read-permission grant for the URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
            // Finishes the editor so back from ExportActivity does not return here.
            this.finish();
        } else if (nameInput.getText().toString().length() >= 100) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.Length_error)
                            + " "
                            + nameInput.getText().toString().length()
                            + "/100",
                    Toast.LENGTH_LONG)
                    .show();
        } else if (videoSize * 3.5 > freeSpaceMb * 1000L) {
            Toast.makeText(
                    getApplicationContext(), getResources().getString(R.string.space_error), Toast.LENGTH_LONG)
                    .show();
        }
    }

    /**
     * Swaps the config panel and main panel and flips the arrow; the scroll is posted so it runs
     * after the newly shown panel is laid out.
     */
    public void rseConfig(View v) {
        if (configPanel.getVisibility() != View.VISIBLE) {
            configPanel.setVisibility(View.VISIBLE);
            mainPanel.setVisibility(View.GONE);
            configToggleIcon.setImageResource(R.drawable.ic_up);
            scrollView.post(() -> scrollView.fullScroll(View.FOCUS_DOWN));
        } else {
            configPanel.setVisibility(View.GONE);
            mainPanel.setVisibility(View.VISIBLE);
            configToggleIcon.setImageResource(R.drawable.ic_down);
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onStart() {

        // Measures the external storage root, not the app folder that getOutputDir writes to.
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());

        long bytesAvailable = stat.getBlockSizeLong() * stat.getAvailableBlocksLong();
        // Example: 4096-byte blocks × 262144 available blocks = 1 GiB, giving freeSpaceMb 1024.
        freeSpaceMb = bytesAvailable / (1024 * 1024);
        TextView ESpace = findViewById(R.id.ESpace);
        // Stays "Error" when the formatter throws, so the label still shows.
        String Size = "Error";

        try {
            Size = SizeFormatter.format(bytesAvailable);
        }catch (Exception ignored){}

        ESpace.setText(getResources().getString(R.string.free_space) + " " + Size);

        super.onStart();
    }
}
