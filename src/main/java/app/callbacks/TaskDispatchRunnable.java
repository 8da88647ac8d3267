package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.media.metrics.PlaybackErrorEvent;
import android.net.Uri;
import android.webkit.WebView;

import androidx.browser.trusted.TrustedWebActivityServiceConnectionPool;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;
import androidx.media3.common.audio.AudioManagerCompat;
import androidx.media3.common.util.ConditionVariable;
import androidx.media3.exoplayer.analytics.MediaMetricsListener;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.room.QueryInterceptorDatabase;
import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import com.applovin.impl.l2_2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.r1_2;
import com.applovin.impl.s3_2;
import com.applovin.impl.sdk.AppLovinAdServiceImpl;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAd;
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdEventListener;
import com.applovin.impl.y7;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.telmerex.videovelocity.activity.ExportActivity;

import io.appmetrica.analytics.impl.Dg;
import io.appmetrica.analytics.impl.tg;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on {@code target} with {@code argument}.
 */
public final class TaskDispatchRunnable implements Runnable {
    /**
     * The value of kind fixes which types target and argument must have. If the pair does not
     * match the kind, run() throws ClassCastException. Any kind above 20 takes the export-progress
     * default branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public TaskDispatchRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        String string;
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                BackgroundTask backgroundTask = (BackgroundTask) target;
                // Failures from compute() complete the task with an exception instead of
                // propagating out of run().
                try {
                    taskCompletionSource.setResult(backgroundTask.compute());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            case 1:
                TrustedWebActivityServiceConnectionPool.a((TrustedWebActivityServiceConnectionPool) target, (Uri) argument);
                return;
            case 2:
                Location location = (Location) argument;
                LocationManagerCompat.a((Consumer) target, location);
                return;
            case 3:
                AudioManagerCompat.a((Context) target, (ConditionVariable) argument);
                return;
            case 4:
                MediaMetricsListener.a((MediaMetricsListener) target, (PlaybackErrorEvent) argument);
                return;
            case 5:
                androidx.media3.common.util.Consumer mediaConsumer = (androidx.media3.common.util.Consumer) target;
                MediaSourceEventListener.EventDispatcher.a(mediaConsumer, (MediaSourceEventListener) argument);
                return;
            case 6:
                QueryInterceptorDatabase.k((QueryInterceptorDatabase) target, (String) argument);
                return;
            case 7:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper.a((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) target, (WindowLayoutInfo) argument);
                return;
            case 8:
                ((events.EventHandler) ((Map.Entry) target).getKey()).handle((events.Event) argument);
                return;
            case 9:
                com.applovin.impl.b0_2.a((com.applovin.impl.b0_2) target, (SensorEventListener) argument);
                return;
            case 10:
                l2_2.e((AppLovinAdDisplayListener) target, (AppLovinAd) argument);
                return;
            case 11:
                l2_2.n((AppLovinNativeAdEventListener) target, (AppLovinNativeAd) argument);
                return;
            case 12:
                MediationServiceImpl.b.a((MediationServiceImpl.b) target, (MaxAd) argument);
                return;
            case 13:
                com.applovin.impl.mediation.h_2.d((com.applovin.impl.mediation.h_2) target, (Activity) argument);
                return;
            case 14:
                r1_2.d((com.applovin.impl.adview.g_2) target, (Runnable) argument);
                return;
            case 15:
                s3_2.b((s3_2) target, (WebView) argument);
                return;
            case 16:
                AppLovinAdServiceImpl.e((AppLovinAdLoadListener) target, (com.applovin.impl.sdk.ad.b) argument);
                return;
            case 17:
                com.applovin.impl.sdk.r_2.e((com.applovin.impl.sdk.r_2) target, (List) argument);
                return;
            case 18:
                y7.c((y7) target, (WebView) argument);
                return;
            case 19:
                tg.b((Dg) target, (Throwable) argument);
                return;
            case 20:
                reporting.MapReporter.deliver((reporting.MapReporter) target, (HashMap) argument);
                return;
            default:
                int flagNone = ExportActivity.FLAG_NONE;
                ExportActivity exportActivity = (ExportActivity) target;
                String statisticsText = ((statistics.ExportStatistics) argument).toString();
                // This is the expected output length in ms. For example, 60000 ms at speed 2 gives
                // 30000. It is truncated to an int below.
                float expectedDuration = exportActivity.videoDurationMs / exportActivity.speed;
                int expectedMs = (int) expectedDuration;
                long expectedMsLong = expectedMs;
                double elapsed = exportActivity.duration;
                // Estimate the remaining time from the speed factor between the last "=" and "x".
                if (statisticsText.contains("speed") && statisticsText.contains("time") && statisticsText.contains("sessionId") && !(elapsed < 0.0) && !(elapsed > expectedMsLong * 2)) {
                    int lastIndexOf = statisticsText.lastIndexOf("=");
                    int lastIndexOf2 = statisticsText.lastIndexOf("x");
                    // There must be at least one character between the last "=" and the last "x"
                    // that comes after it.
                    if (lastIndexOf != -1 && lastIndexOf2 != -1 && lastIndexOf2 > lastIndexOf + 1) {
                        try {
                            // A substring that cannot be parsed throws NumberFormatException,
                            // which the catch below turns into the fallback string.
                            float parseFloat = Float.parseFloat(statisticsText.substring(lastIndexOf + 1, lastIndexOf2).trim());
                            // NaN makes every comparison false, so it is checked explicitly.
                            // Factors outside (0.001, 1000] also give the fallback.
                            if (parseFloat <= 0.001f || parseFloat > 1000.0f || Float.isNaN(parseFloat) || Float.isInfinite(parseFloat)) {
                                string = exportActivity.getString(2131951683);
                            } else {
                                double remaining = expectedMsLong - elapsed;
                                if (remaining <= 0.0) {
                                    // Once elapsed reaches the expected length, a minimum of one
                                    // second is shown instead of zero.
                                    string = "00:01";
                                } else {
                                    // Wall-clock time left is the media time left divided by the
                                    // speed factor. For example, 20000 ms at 2.0 gives 10000 ms,
                                    // shown as "00:10".
                                    long round = Math.round(remaining / parseFloat);
                                    // The cap of 3596400000 ms is 999 hours, so the hours field
                                    // never needs more than three digits.
                                    if (round < 0 || round > 3596400000L) {
                                        string = exportActivity.getString(2131951683);
                                    } else {
                                        long hours = TimeUnit.MILLISECONDS.toHours(round);
                                        // Minutes and seconds are remainders within the hour and
                                        // minute. For example, 3725000 ms gives 1 h, 2 min and 5
                                        // s, shown as "01:02:05".
                                        long minutes = TimeUnit.MILLISECONDS.toMinutes(round) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(round));
                                        long seconds = TimeUnit.MILLISECONDS.toSeconds(round) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(round));
                                        // The hours field appears only when it is nonzero.
                                        // Otherwise the format is mm:ss.
                                        if (hours > 0) {
                                            string = String.format(Locale.getDefault(), "%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
                                        } else {
                                            string = String.format(Locale.getDefault(), "%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            string = exportActivity.getString(2131951683);
                        }
                    } else {
                        string = exportActivity.getString(2131951683);
                    }
                } else {
                    string = exportActivity.getString(2131951683);
                }
                // The status text still holds the percentage from the previous update, because it
                // is rewritten only further down.
                if (string.equals("596:31:23") || (exportActivity.statusText.getText().equals("0%") && string.equals(exportActivity.getString(2131951683)))) {
                    exportActivity.titleText.setText(exportActivity.getString(2131951814));
                } else if (exportActivity.duration > expectedDuration - 150.0f) {
                    exportActivity.titleText.setText("00:00");
                    exportActivity.statusText.setText("100%");
                    exportActivity.progressBar.setProgress(expectedMs);
                } else {
                    exportActivity.titleText.setText(string);
                }
                // Max and progress are set on every call. This replaces the progress set in the
                // finished branch with the elapsed duration.
                exportActivity.progressBar.setMax(expectedMs);
                exportActivity.progressBar.setProgress((int) exportActivity.duration);
                // The percentage is truncated and not clamped. Elapsed time above the expected
                // length shows more than 100%.
                double percent = exportActivity.duration / expectedDuration * 100.0d;
                exportActivity.statusText.setText(((int) percent) + "%");
                exportActivity.speedText.setText(ExportActivity.formatTime(exportActivity.duration) + "/" + ExportActivity.formatTime(expectedMs));
                return;
        }
    }
}
