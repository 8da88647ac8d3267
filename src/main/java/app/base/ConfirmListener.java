/*
 * A click handler bound to one export screen. Its three steps run in order on the thread that
 * delivers the dialog click.
 */
package app.base;

import android.content.DialogInterface;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.telmerex.videovelocity.activity.ExportActivity;

/**
 * The quit button of the export's "process running" dialog: cancels FFmpeg, deletes the partial
 * file and leaves the screen.
 */
public class ConfirmListener implements DialogInterface.OnClickListener {
    public final ExportActivity activity;

    public ConfirmListener(ExportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancelling first stops FFmpeg before its output is deleted, and CompleteHandler treats
        // the cancelled session as a no-op.
        FFmpegKit.cancel();
        activity.deleteVideo(true);
        activity.finish();
    }
}
