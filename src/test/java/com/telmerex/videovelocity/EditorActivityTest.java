/*
 * Drives EditorActivity as the main screen opens it. setUp writes a two-second holiday.mp4 into
 * the cache and opens the editor on it through TestVideos, and every test then acts on that
 * editor's views. Small helpers press the toolbar's options item, find its navigation button,
 * slide the speed bar with touch start and stop, and press export to fetch the ExportActivity
 * intent. Tests that need a changed environment or a clean state replace editor with a fresh one
 * built from the same intent, and view() then reads from the new instance.
 */
package com.telmerex.videovelocity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.chivorn.smartmaterialspinner.SmartMaterialSpinner;
import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.ExportActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

/** The editor as a video picked on the main screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    private File video;
    /**
     * Reassigned by tests that reopen the screen; view, options and export always act on the
     * current value.
     */
    private EditorActivity editor;

    @Before
    public void setUp() throws Exception {
        video = TestVideos.make(RuntimeEnvironment.getApplication().getCacheDir(), "holiday.mp4", 2, true);
        editor = TestVideos.openEditor(video);
    }

    private static EditorActivity open(Intent intent) {
        return Robolectric.buildActivity(EditorActivity.class, intent).setup().get();
    }

    /** Taps the toolbar's options item. */
    private void options() {
        ((Toolbar) view(R.id.toolbar)).getMenu().performIdentifierAction(R.id.config_btn, 0);
    }

    /** The toolbar's navigation icon: close while the options are open. */
    private View navigationButton() {
        // The first ImageButton child of the Toolbar is taken as its navigation button; the method
        // fails the test instead of returning null when there is none.
        Toolbar toolbar = view(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    private boolean optionsShown() {
        // The options item is hidden while the overlay is open, so its visibility tells whether
        // options can be opened.
        return ((Toolbar) view(R.id.toolbar)).getMenu().findItem(R.id.config_btn).isVisible();
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private int imageOf(int id) {
        // Icons are compared by the drawable resource they were created from, read through
        // Robolectric's shadow.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    private void slide(SeekBar bar, int progress) {
        // A real drag calls start and stop tracking around the change; the editor applies speed to
        // the player only on stop, so setProgress alone updates just the label.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    private String label() {
        return ((TextView) view(R.id.selected_speed)).getText().toString();
    }

    private Intent export() {
        editor.findViewById(R.id.export_btn).performClick();
        // The tests read a null result as no ExportActivity having been started.
        return TestVideos.started(editor, ExportActivity.class.getName());
    }

    @Test
    public void previewPlaysAndSpeedApplies() {
        SeekBar speed = view(R.id.SpeedSeek);
        // The asserted labels step 0.05x per unit of progress: 1 gives 0,15x, 8 gives 0,50x and 38
        // gives 2,00x.
        assertEquals(38, speed.getMax());
        assertEquals("1,00x", label());
        // The position bar's range is the duration in ms; above 1900 confirms the two-second clip
        // was read.
        assertEquals(editor.videoDuration, ((SeekBar) view(R.id.VDSeek)).getMax());
        assertTrue(editor.videoDuration > 1900);

        view(R.id.play_btn).performClick();
        assertEquals(R.drawable.ic_pause, imageOf(R.id.play_btn));
        assertTrue(editor.player.getPlayWhenReady());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // 300 ms of playback is under a second, so the time still reads 0:00:00.
        assertEquals("0:00:00", ((TextView) view(R.id.VDTime)).getText().toString());

        slide(speed, 38);
        assertEquals("2,00x", label());
        assertEquals(2.0f, editor.player.getPlaybackParameters().speed, 0f);
        // Finishing a drag pauses playback, so the button is back to the play icon.
        assertEquals(R.drawable.ic_play, imageOf(R.id.play_btn));
        speed.setProgress(1);
        assertEquals("0,15x", label());
        speed.setProgress(8);
        assertEquals("0,50x", label());
        // Plain setProgress changed only the label; the player keeps the speed from the last
        // finished drag.
        assertEquals(2.0f, editor.player.getPlaybackParameters().speed, 0f);
    }

    @Test
    public void optionsOverlayAndSettings() {
        assertTrue(((TextView) view(R.id.ESpace)).getText().toString().startsWith(editor.getString(R.string.free_space) + " 3.8 GB"));
        // The picked name is split into base name and extension, and only the base sits in the
        // editable field.
        assertEquals("holiday", ((EditText) view(R.id.newVideoName)).getText().toString());
        assertEquals(".mp4", ((TextView) view(R.id.Extens)).getText().toString());

        options();
        assertEquals(View.VISIBLE, view(R.id.config_O).getVisibility());
        // overlayOpen follows the overlay, and the options item stays hidden until Done closes it.
        assertTrue(editor.overlayOpen);
        assertFalse(optionsShown());
        view(R.id.bt_done).performClick();
        assertEquals(View.GONE, view(R.id.config_O).getVisibility());
        assertTrue(optionsShown());
        options();
        // While the overlay is open the navigation icon is a close button, and tapping it closes
        // the overlay just as Done does.
        assertEquals(R.drawable.ic_close, shadowOf(((ImageButton) navigationButton()).getDrawable()).getCreatedFromResId());
        navigationButton().performClick();
        assertEquals(View.GONE, view(R.id.config_O).getVisibility());

        // config_toggle swaps the settings panel and the main panel and flips its arrow icon; the
        // second tap at the end restores both.
        view(R.id.config_toggle).performClick();
        assertEquals(View.VISIBLE, view(R.id.config_panel).getVisibility());
        assertEquals(View.GONE, view(R.id.main_panel).getVisibility());
        assertEquals(R.drawable.ic_up, imageOf(R.id.config_toggle));

        ((SmartMaterialSpinner<?>) view(R.id.Resolution)).setSelection(2);
        ((SmartMaterialSpinner<?>) view(R.id.FrameRate)).setSelection(1);
        // Spinner selections reach their listeners through the main looper, so it must run before
        // targetHeight and frameRate change: Resolution index 2 gives 720 and FrameRate index 1
        // gives 60.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(720, editor.targetHeight);
        assertEquals(60, editor.frameRate);

        RadioButton interpolate = view(R.id.primaryOption);
        RadioButton fps = view(R.id.secondaryOption);
        // The radio buttons act as a pair: checking fps clears interpolation and sets frameMode 0,
        // and unchecking fps checks interpolation again with frameMode 1.
        fps.setChecked(true);
        assertEquals(0, editor.frameMode);
        assertFalse(interpolate.isChecked());
        fps.setChecked(false);
        assertTrue(interpolate.isChecked());
        assertEquals(1, editor.frameMode);
        ((SeekBar) view(R.id.interpolationSeek)).setProgress(5);
        // The interpolation bar writes its level into the hint as it moves.
        assertEquals("Interpolation level: 5", ((TextView) view(R.id.speedFHint)).getText().toString());

        view(R.id.config_toggle).performClick();
        assertEquals(View.VISIBLE, view(R.id.main_panel).getVisibility());
        assertEquals(R.drawable.ic_down, imageOf(R.id.config_toggle));
    }

    @Test
    public void exportHandsTheCommandToTheExportScreen() throws Exception {
        Intent intent = export();
        assertEquals(ExportActivity.class.getName(), intent.getComponent().getClassName());
        String[] command = intent.getStringArrayExtra("comando");
        // Exports go to VideoVelocity inside the app's Movies folder; the command's last argument
        // is this path plus videoName.
        String output = editor.getExternalFilesDir(Environment.DIRECTORY_MOVIES) + "/VideoVelocity/";
        assertEquals(output, intent.getStringExtra("newVideoPath"));
        // The default name is video_ followed by four digits and five two-digit groups joined by
        // underscores, ending in .mp4.
        assertTrue(intent.getStringExtra("videoName").matches("video_\\d{4}(_\\d\\d){5}\\.mp4"));
        assertEquals(".mp4", intent.getStringExtra("extensão"));
        assertEquals(editor.videoDuration, intent.getIntExtra("videoDuration", 0));
        assertEquals(1.0f, intent.getFloatExtra("speed", 0), 0f);
        File input = new File(command[1]);
        // FFmpeg is given a byte-identical copy of the picked video in the editor's cache dir
        // rather than the picked file.
        assertEquals(editor.getCacheDir(), input.getParentFile());
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(input.toPath()));
        // At 1.0x audio is kept: a 0.1 s silent anullsrc input is added, video is scaled to 360
        // lines and retimed by setpts, audio by atempo, and both are encoded with libx264 at 30
        // fps.
        assertArrayEquals(new String[]{"-i", input.getPath(), "-f", "lavfi", "-t", "0.1", "-i", "anullsrc",
                "-filter_complex", "[0:v]scale=-2:360,setpts=PTS/1.0[v];atempo=1.0[a]", "-map", "[v]", "-map", "[a]", "-c:v", "libx264",
                "-crf", "23", "-preset", "medium", "-profile:v", "high", "-level", "4.0", "-pix_fmt", "yuv420p", "-r", "30",
                output + intent.getStringExtra("videoName")}, command);
        // The editor finishes itself once the export screen has been started.
        assertTrue(editor.isFinishing());
    }

    /** Below 0.5x the video goes alone: interpolated at the level taken when the options open, or by fps. */
    @Test
    public void slowCommandForms() {
        SeekBar speed = view(R.id.SpeedSeek);
        // Progress 4 is 0.3x, the setpts divisor below, which is under 0.5x, so the command drops
        // audio with -an.
        slide(speed, 4);
        ((SeekBar) view(R.id.interpolationSeek)).setProgress(60);
        options();
        ((SmartMaterialSpinner<?>) view(R.id.Resolution)).setSelection(1);
        ((SmartMaterialSpinner<?>) view(R.id.FrameRate)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The level 60 set before options opened is the one used as minterpolate=60; Resolution
        // index 1 gives 540 and FrameRate index 2 the final framerate=90.
        String[] interpolated = export().getStringArrayExtra("comando");
        assertEquals(Arrays.asList("-i", interpolated[1], "-filter:v",
                "scale=-2:540,framerate=30,minterpolate=60:search_param=32,setpts=PTS/0.3,framerate=90"),
                Arrays.asList(interpolated).subList(0, 4));
        assertTrue(Arrays.asList(interpolated).contains("-an"));

        // A fresh editor on the same intent starts from the default 360 lines, and fps mode
        // replaces interpolation with a plain fps=30 after setpts.
        editor = open(editor.getIntent());
        slide(view(R.id.SpeedSeek), 4);
        ((RadioButton) view(R.id.secondaryOption)).setChecked(true);
        String[] fps = export().getStringArrayExtra("comando");
        assertEquals("scale=-2:360,setpts=PTS/0.3,fps=30", fps[3]);
        assertTrue(Arrays.asList(fps).contains("-an"));
    }

    @Test
    public void exportChecksNameAndSpace() {
        ((EditText) view(R.id.newVideoName)).setText("x".repeat(101));
        // 101 characters is one over the 100 limit; the toast reports length/limit and nothing is
        // started.
        assertNull(export());
        assertEquals(editor.getString(R.string.Length_error) + " 101/100", ShadowToast.getTextOfLatestToast());

        // Storage is registered with 100 blocks and none free, and the editor is reopened on these
        // stats, so export refuses with the space error.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 0, 0);
        editor = open(editor.getIntent());
        assertNull(export());
        assertEquals(editor.getString(R.string.space_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceLeaves() {
        options();
        ((EditText) view(R.id.newVideoName)).setText("renamed");
        // The first back only closes the overlay and stores the typed name under newVideoName in
        // the default preferences.
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, view(R.id.config_O).getVisibility());
        assertEquals("renamed", PreferenceManager.getDefaultSharedPreferences(editor).getString("newVideoName", null));
        assertFalse(editor.isFinishing());

        editor.getOnBackPressedDispatcher().onBackPressed();
        // The second back only warns; the third one finishes the screen.
        assertEquals(editor.getString(R.string.press_again_to_leave), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        editor.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(editor.isFinishing());
    }
}
