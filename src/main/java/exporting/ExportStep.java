/*
 * A Runnable bound to the export screen and a step number. CompleteHandler builds both steps after
 * a successful session, one for the executor and one for the UI thread.
 */
package exporting;

import android.view.View;

import com.telmerex.videovelocity.activity.ExportActivity;

import java.io.File;

import FileUtilities.SizeFormatter;

/**
 * The steps after a successful export: 0 saves the video to the gallery (run on the executor), 1
 * shows the finished view with the file's size (run on the UI thread).
 */
public final class ExportStep implements Runnable {
    public final ExportActivity activity;
    public final int step;

    public ExportStep(ExportActivity activity, int step) {
        this.activity = activity;
        this.step = step;
    }

    @Override
    public void run() {
        if (step == 0) {
            activity.saveToGallery(activity);
        } else {
            activity.doneLayout.setVisibility(View.VISIBLE);
            // The size is read from outputPath plus videoName, the same file CompleteHandler
            // plays. A missing file has length 0 and shows as "0 B".
            activity.sizeText.setText(SizeFormatter.format(new File(activity.outputPath + activity.videoName).length()));
        }
    }
}
