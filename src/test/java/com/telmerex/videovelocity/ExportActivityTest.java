/*
 * Runs the real FFmpeg export started from an editor set up as a user would. editorAt slides the
 * speed bar, TestVideos.exportFrom launches ExportActivity from that editor, and
 * TestVideos.awaitEnd waits for FFmpeg to finish before results are checked. The Gallery provider,
 * registered under the MediaStore authority, answers the activity's publish calls so tests can
 * read the row and bytes it wrote. tearDown cancels any FFmpeg session so work left running by one
 * test does not overlap the next.
 */
package com.telmerex.videovelocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.Statistics;
import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.ExportActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.callbacks2.StatisticsHandler;

/** The export screen as the editor opens it: FFmpeg runs for real. */
@RunWith(RobolectricTestRunner.class)
public class ExportActivityTest {
    private File video;
    private File gallery;
    /**
     * Static because Robolectric creates the Gallery instance itself; the tests read what it
     * recorded here, and setUp clears it.
     */
    private static ContentValues galleryRow;

    /** The gallery: takes one video row and its bytes. */
    public static final class Gallery extends TestVideos.Provider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The values are copied into a new row; the returned URI is the table URI with /1
            // appended.
            galleryRow = new ContentValues(values);
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Every opened row writes to the same cache file gallery.mp4, which assertFinished
            // compares with the export by length.
            File file = new File(getContext().getCacheDir(), "gallery.mp4");
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Merges into the inserted row, so after the final update IS_PENDING reads 0.
            galleryRow.putAll(values);
            return 1;
        }
    }

    @Before
    public void setUp() throws Exception {
        galleryRow = null;
        // A two-second clip whose name contains a space.
        video = TestVideos.make(RuntimeEnvironment.getApplication().getCacheDir(), "summer trip.mp4", 2, true);
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        gallery = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.mp4");
    }

    @After
    public void tearDown() {
        FFmpegKit.cancel();
    }

    /** The editor on the test video with its speed bar set as a user does. */
    private EditorActivity editorAt(int speedProgress) throws Exception {
        EditorActivity editor = TestVideos.openEditor(video);
        SeekBar speed = editor.findViewById(R.id.SpeedSeek);
        // Start and stop tracking wrap the change because the editor applies the speed only when a
        // drag stops.
        SeekBar.OnSeekBarChangeListener listener = shadowOf(speed).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(speed);
        speed.setProgress(speedProgress);
        listener.onStopTrackingTouch(speed);
        return editor;
    }

    private ExportActivity export(int speedProgress) throws Exception {
        return TestVideos.exportFrom(editorAt(speedProgress)).get();
    }

    private static File output(ExportActivity activity) {
        // outputPath ends with a separator, so plain concatenation gives the file.
        return new File(activity.outputPath + activity.videoName);
    }

    private void assertFinished(ExportActivity activity, double seconds) throws Exception {
        File file = output(activity);
        // A 2 s clip gives 1 s at 2x and 4 s at 0.5x, checked within 0.25 s; the default height is
        // 360.
        assertEquals(seconds, TestVideos.duration(file), 0.25);
        assertEquals("360", TestVideos.probe(file, "stream=height"));
        assertEquals(View.GONE, activity.processingLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.doneLayout.getVisibility());
        // After success the remaining time reads 00:00 and the share item becomes visible.
        assertEquals("00:00", activity.titleText.getText().toString());
        assertTrue(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_share).isVisible());
        // Equal lengths show the finished file reached the gallery in full, under
        // Movies/VideoVelocity as video/mp4 and no longer pending.
        assertEquals(file.length(), gallery.length());
        assertEquals("Movies/VideoVelocity", galleryRow.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        assertEquals("video/mp4", galleryRow.getAsString(MediaStore.MediaColumns.MIME_TYPE));
        assertEquals(0, (int) galleryRow.getAsInteger(MediaStore.MediaColumns.IS_PENDING));
    }

    @Test
    public void exportAtDoubleSpeed() throws Exception {
        ActivityController<ExportActivity> controller = TestVideos.exportFrom(editorAt(38));
        ExportActivity activity = controller.get();
        // FFmpeg runs asynchronously, so right after launch the processing layout is still shown.
        assertEquals(View.VISIBLE, activity.processingLayout.getVisibility());
        TestVideos.awaitEnd(activity);
        assertFinished(activity, 1.0);
        // Destroying the screen after success keeps the output; only quitting mid-run deletes it.
        controller.destroy();
        assertTrue(output(activity).exists());
    }

    @Test
    public void exportAtHalfSpeed() throws Exception {
        // Progress 8 is 0.5x, which doubles the clip to 4 s.
        ExportActivity activity = export(8);
        TestVideos.awaitEnd(activity);
        assertFinished(activity, 4.0);
    }

    @Test
    public void shareSendsTheFileThroughTheProvider() throws Exception {
        ExportActivity activity = export(38);
        TestVideos.awaitEnd(activity);
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI goes through the app's provider under the exports path and opens to the
        // same size as the output file.
        assertEquals("content://com.telmerex.videovelocity.provider/exports/" + activity.videoName, stream.toString());
        assertEquals(output(activity).length(), activity.getContentResolver().openFileDescriptor(stream, "r").getStatSize());
    }

    /** Slow motion with interpolation takes long enough to leave while FFmpeg runs. */
    @Test
    public void backWhileRunningAsksThenQuitDeletes() throws Exception {
        // Progress 0 is the slowest speed; with interpolation 120, read when options open, FFmpeg
        // runs long enough to interrupt.
        EditorActivity editor = editorAt(0);
        ((SeekBar) editor.findViewById(R.id.interpolationSeek)).setProgress(120);
        ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.config_btn, 0);
        ActivityController<ExportActivity> controller = TestVideos.exportFrom(editor);
        ExportActivity activity = controller.get();
        List<FFmpegSession> sessions = FFmpegKit.listSessions();
        FFmpegSession session = sessions.get(sessions.size() - 1);
        // Waits up to 30 s for FFmpeg to create the output file, so the back press lands while it
        // is writing.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!output(activity).exists()) {
            assertTrue(System.nanoTime() < deadline);
            Thread.sleep(20);
        }
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button keeps the export: the dialog closes, the screen stays and the
        // session still has no return code.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(session.getReturnCode());

        activity.getOnBackPressedDispatcher().onBackPressed();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button quits: the screen finishes, the partial output is deleted and a
        // toast says so.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertFalse(output(activity).exists());
        assertEquals(activity.getString(R.string.video_deleted), ShadowToast.getTextOfLatestToast());
        controller.destroy();
        // Destroying the screen removes the pending timer callback from its handler.
        assertFalse(activity.handler.hasCallbacks(activity.timer));
        // The test waits for the cancelled session to end before leaving.
        while (session.getReturnCode() == null) {
            Thread.sleep(20);
        }
    }

    @Test
    public void switchKeepsTheScreenOn() throws Exception {
        ExportActivity activity = export(38);
        // The switch sets and clears FLAG_KEEP_SCREEN_ON on the window right away.
        activity.toggleSwitch.setChecked(true);
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        activity.toggleSwitch.setChecked(false);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Waits for the export so FFmpeg is done before tearDown.
        TestVideos.awaitEnd(activity);
    }

    @Test
    public void failureIsShown() throws Exception {
        EditorActivity editor = editorAt(38);
        // The source is deleted after the editor opened it but before export, so the export fails.
        assertTrue(video.delete());
        ExportActivity activity = TestVideos.exportFrom(editor).get();
        TestVideos.awaitEnd(activity);
        assertEquals(activity.getString(R.string.export_failed), activity.titleText.getText().toString());
        // On failure the title shows export_failed, no done layout appears, and back leaves at
        // once with no dialog.
        assertEquals(View.GONE, activity.doneLayout.getVisibility());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Remaining time, percent and processed time from FFmpeg's statistics, for a 60 s video at 2x. */
    @Test
    public void progressFromStatistics() throws Exception {
        ExportActivity activity = export(38);
        TestVideos.awaitEnd(activity);
        // The finished activity's fields are overwritten so the handler works from a 60 s source
        // at 2x, a 30 s output, hence the progress bar's max of 30000 ms.
        activity.videoDuration = 60000;
        activity.speed = 2f;
        activity.statusText.setText("0%");
        StatisticsHandler handler = new StatisticsHandler(activity, 11);
        TextView remaining = activity.titleText;

        // Zero processed time shows starting.
        handler.apply(new Statistics(1, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.starting), remaining.getText().toString());

        // 10000 ms processed at speed 2.0 leaves 20000 ms of output, 10 s of wall time, so 00:10,
        // and 10000/30000 is 33%.
        handler.apply(new Statistics(1, 10000, 2.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:10", remaining.getText().toString());
        assertEquals("33%", activity.statusText.getText().toString());
        assertEquals("00:00:10/00:00:30", activity.speedText.getText().toString());
        assertEquals(10000, activity.progressBar.getProgress());
        assertEquals(30000, activity.progressBar.getMax());

        // A zero speed gives no estimate, so the title shows calculating.
        handler.apply(new Statistics(1, 20000, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.calculating), remaining.getText().toString());

        // 29900 ms leaves 100 ms, shown as 00:00, and 99.67% is cut to 99% rather than rounded.
        handler.apply(new Statistics(1, 29900, 1.0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00", remaining.getText().toString());
        assertEquals("99%", activity.statusText.getText().toString());

        // formatTime takes ms: 3725000 is 1 h 2 min 5 s, and 90000000 shows 25 hours, so hours
        // don't wrap at 24.
        assertEquals("01:02:05", ExportActivity.formatTime(3725000));
        assertEquals("25:00:00", ExportActivity.formatTime(90000000));
    }
}
