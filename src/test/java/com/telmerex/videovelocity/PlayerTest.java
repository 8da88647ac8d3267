package com.telmerex.videovelocity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import androidx.media3.exoplayer.ExoPlayer;

import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.ExportActivity;
import com.telmerex.videovelocity.activity.FPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The player as the export screen's play button opens it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    @Test
    public void playsTheExportedVideo() throws Exception {
        File video = TestVideos.make(RuntimeEnvironment.getApplication().getCacheDir(), "party.mp4", 1, true);
        EditorActivity editor = TestVideos.openEditor(video);
        ((SeekBar) editor.findViewById(R.id.SpeedSeek)).setProgress(38);
        ExportActivity export = TestVideos.exportFrom(editor).get();
        TestVideos.awaitEnd(export);

        export.findViewById(R.id.play_btn).performClick();
        Intent play = shadowOf(export).getNextStartedActivity();
        assertEquals(FPlayerActivity.class.getName(), play.getComponent().getClassName());
        ActivityController<FPlayerActivity> controller = Robolectric.buildActivity(FPlayerActivity.class, play).setup();
        FPlayerActivity player = controller.get();
        ExoPlayer first = player.player;
        assertEquals(Uri.fromFile(new File(export.outputPath + export.videoName)),
                first.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(first.getPlayWhenReady());
        assertTrue(new File(export.outputPath + export.videoName).length() > 0);

        controller.pause();
        assertFalse(first.getPlayWhenReady());
        controller.stop();
        assertNull(player.player);
        controller.restart().resume();
        assertNotSame(first, player.player);
        assertTrue(player.player.getPlayWhenReady());
    }

    @Test
    public void missingPathClosesWithAMessage() {
        FPlayerActivity player = Robolectric.buildActivity(FPlayerActivity.class).setup().get();
        assertEquals(player.getString(R.string.unknow_erros), ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
