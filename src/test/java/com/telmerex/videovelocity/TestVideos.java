package com.telmerex.videovelocity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.content.Intent;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.ExportActivity;
import com.telmerex.videovelocity.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** Real small videos made with ffmpeg, and a content provider that serves them as a chooser would. */
public final class TestVideos {
    public static final String AUTHORITY = "test.videos";

    private TestVideos() {
    }

    /** A clip of the given length: a test pattern at 30 fps and, when asked, a tone. */
    public static File make(File dir, String name, int seconds, boolean audio) throws Exception {
        dir.mkdirs();
        File out = new File(dir, name);
        String length = String.valueOf(seconds);
        String[] command = audio
                ? new String[]{"/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=" + length + ":size=320x240:rate=30",
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + length, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", out.getPath()}
                : new String[]{"/usr/bin/ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=" + length + ":size=320x240:rate=30",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", out.getPath()};
        Process process = new ProcessBuilder(command).inheritIO().start();
        if (process.waitFor() != 0) {
            throw new IOException("ffmpeg failed: " + Arrays.toString(command));
        }
        return out;
    }

    /**
     * Picks the video on the main screen, as a user does, and opens the editor with the intent the
     * main screen starts. The device reports the video's real length and 4 GB free.
     */
    public static EditorActivity openEditor(File video) throws Exception {
        Uri uri = Uri.fromFile(video);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(main, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(Math.round(duration(video) * 1000)));
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, 1_000_000, 1_000_000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_VIDEO");
        main.uploadVideo(null);
        Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        return Robolectric.buildActivity(EditorActivity.class, started(main, EditorActivity.class.getName())).setup().get();
    }

    /** Presses export and opens the screen the editor starts. */
    public static ActivityController<ExportActivity> exportFrom(EditorActivity editor) {
        editor.findViewById(R.id.export_btn).performClick();
        return Robolectric.buildActivity(ExportActivity.class, started(editor, ExportActivity.class.getName())).setup();
    }

    /** Lets FFmpeg run and the screen take its callbacks, then waits for the gallery copy. */
    public static void awaitEnd(ExportActivity activity) throws Exception {
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(120);
        while (!activity.exportFinished) {
            assertTrue("export still running", System.nanoTime() < deadline);
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.executor.submit(() -> { }).get(30, TimeUnit.SECONDS);
    }

    /** The first activity the app started with this action or class, passing over the others; null if none. */
    public static Intent started(Activity activity, String actionOrClass) {
        Intent intent;
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (actionOrClass.equals(intent.getAction())
                    || intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Length of a media file in seconds, as ffprobe reads it. */
    public static double duration(File file) throws Exception {
        return Double.parseDouble(probe(file, "format=duration"));
    }

    /** One entry as ffprobe reads it from the file's first video stream, or its format. */
    public static String probe(File file, String entry) throws Exception {
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", entry,
                "-of", "default=noprint_wrappers=1:nokey=1", file.getPath()).start();
        String out = new String(process.getInputStream().readAllBytes()).trim();
        process.waitFor();
        return out;
    }

    /**
     * Serves content://test.videos/&lt;path of a file&gt; with a display name and size, but no
     * "_data" column, as document providers do.
     */
    public static class Provider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (projection != null && Arrays.asList(projection).contains("_data")) {
                throw new IllegalArgumentException("no _data column");
            }
            File file = new File(uri.getPath());
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{file.getName(), file.length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(uri.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
