/*
 * Starts the app the way the launcher does and checks the first screen and the step to About.
 * launch asks the package manager which activity answers a MAIN/LAUNCHER intent for this package,
 * so both tests follow the manifest rather than a fixed class. launcherShowsUploadAndAbout also
 * renders that screen to a PNG through screenshot. aboutButtonOpensAbout builds AboutActivity from
 * the very intent MainActivity started.
 */
package com.telmerex.videovelocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.telmerex.videovelocity.activity.AboutActivity;
import com.telmerex.videovelocity.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start as Android does it: the launcher activity of the manifest, and About from it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private MainActivity launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.telmerex.videovelocity");
        // Resolution goes through the manifest; if no activity matches, resolveActivity returns
        // null and the next line throws.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        Class<? extends Activity> screen = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // The cast throws ClassCastException if the manifest's launcher stops being MainActivity;
        // setup runs create, start and resume, so the views exist.
        return (MainActivity) Robolectric.buildActivity(screen, launcher).setup().get();
    }

    /** Writes the screen as a PNG; README's start command runs this test. */
    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // EXACTLY specs force 1080x1920 whatever the window reports, so the PNG always has that
        // size; measure must come before layout, and layout before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect on the bytes written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void launcherShowsUploadAndAbout() throws Exception {
        MainActivity activity = launch();
        Button upload = activity.findViewById(R.id.upload_btn);
        Button about = activity.findViewById(R.id.about_btn);
        assertEquals(View.VISIBLE, upload.getVisibility());
        assertEquals("Upload video", upload.getText().toString());
        assertEquals("About", about.getText().toString());
        // The screenshot system property picks where the image goes; without it the file lands in
        // target/main-screen.png.
        File png = new File(System.getProperty("screenshot", "target/main-screen.png"));
        screenshot(activity, png);
        assertTrue(png.length() > 0);
    }

    @Test
    public void aboutButtonOpensAbout() throws Exception {
        MainActivity activity = launch();
        activity.findViewById(R.id.about_btn).performClick();
        // The click only records the started intent; the test then builds AboutActivity from it
        // itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), next.getComponent().getClassName());
        Activity about = Robolectric.buildActivity(AboutActivity.class, next).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().contains("speed"));
    }
}
