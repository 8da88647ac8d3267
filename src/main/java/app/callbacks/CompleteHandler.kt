/*
 * Moves the export screen to its end state when an FFmpeg session completes. Both outcomes touch
 * views, so apply posts them with runOnUiThread. The success path also submits the gallery save
 * (ExportStep 0) to the activity's executor and shows the done view (ExportStep 1).
 */
package app.callbacks

import android.net.Uri
import android.util.Log
import android.view.View

import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback
import com.arthenica.ffmpegkit.ReturnCode
import com.telmerex.videovelocity.R
import com.telmerex.videovelocity.activity.ExportActivity

import exporting.ExportStep

import java.io.File
import java.util.concurrent.ExecutorService

/**
 * FFmpeg's complete callback for the export screen. Success finishes the screen on the UI thread,
 * a cancel (the user quit) does nothing, any other end is shown as a failure.
 */
class CompleteHandler(val activity: ExportActivity, val kind: Int) : FFmpegSessionCompleteCallback {
    override fun apply(session: FFmpegSession) {
        when {
            ReturnCode.isSuccess(session.returnCode) -> activity.runOnUiThread { finished(activity) }
            // A cancel leaves everything to whoever cancelled, such as ConfirmListener, which
            // deletes the file and finishes the screen.
            ReturnCode.isCancel(session.returnCode) -> Unit
            else -> activity.runOnUiThread { failed(activity) }
        }
    }

    private fun finished(activity: ExportActivity) {
        Log.d("FFmpeg", "Sucesso")
        val service: ExecutorService? = activity.executor
        // submit would throw RejectedExecutionException on a shut-down executor, so the save is
        // skipped in that case.
        if (service != null && !service.isShutdown) {
            activity.executor.submit(ExportStep(activity, 0))
        }
        activity.titleText.setText("00:00")
        activity.exportFinished = true
        // The file path joins outputPath and videoName with no separator, so outputPath must
        // already end with one.
        activity.videoView.setVideoURI(Uri.fromFile(File(activity.outputPath + activity.videoName)))
        activity.videoView.seekTo(1)
        activity.needsSeek = true
        activity.processingLayout.setVisibility(View.GONE)
        activity.resultLayout.setVisibility(View.VISIBLE)
        activity.handler.removeCallbacks(activity.timer)
        activity.timerText.setText(ExportActivity.formatTime(activity.videoDuration.toDouble()))
        activity.progressBar.setProgress(0)
        activity.statusText.setText("0%")
        activity.speedText.setText("00:00/00:00")
        // finished already runs on the UI thread, so runOnUiThread runs step 1 at once instead of
        // queuing it.
        activity.runOnUiThread(ExportStep(activity, 1))
        val helper = com.telriro.premiumhelper.e_2.a_2.a()
        helper.n.h = true
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        activity.supportInvalidateOptionsMenu()
    }

    /**
     * Failure stops the timer and changes the title only; the layouts stay as they were.
     */
    private fun failed(activity: ExportActivity) {
        Log.d("FFmpeg", "Falha")
        activity.handler.removeCallbacks(activity.timer)
        activity.exportFinished = true
        activity.titleText.setText(R.string.export_failed)
        activity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
    }
}
