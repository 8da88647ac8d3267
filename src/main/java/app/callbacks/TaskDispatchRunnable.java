/*
 * Defers one of 21 calls until run(), choosing it by kind. Construction only stores kind, target
 * and argument; run() casts both objects to the types that kind requires and passes them on,
 * mostly to a static helper, so type errors appear only at run time. Kind 0 computes a
 * BackgroundTask and settles a TaskCompletionSource with its result or exception, and kind 8
 * dispatches an event to a handler held as a map entry's key.
 */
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
     * match the kind, run() throws ClassCastException. Any kind above 20 takes no branch; the
     * export-progress one is now app.callbacks2.StatisticsHandler.
     */
    public final int kind;
    /**
     * The first value each branch passes on, cast per kind: a
     * TrustedWebActivityServiceConnectionPool for kind 1, a Consumer for kind 2, a Map.Entry for
     * kind 8.
     */
    public final Object target;
    /**
     * The second value, cast per kind; for kind 0 it is the TaskCompletionSource, not the work
     * item.
     */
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
        // Negative kinds also match no case, just as values above 20 do, so run() returns without
        // casting or touching target and argument.
        switch (this.kind) {
            case 0:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                BackgroundTask backgroundTask = (BackgroundTask) target;
                try {
                    // Unlike kind 0 in DispatchRunnable2, the target is first dereferenced inside
                    // the try, so a null target's NullPointerException is caught and fails the
                    // task rather than escaping run().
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
                // Target must be an androidx.core Consumer and argument a Location, passed to the
                // helper in that order.
                LocationManagerCompat.a((Consumer) target, location);
                return;
            case 3:
                AudioManagerCompat.a((Context) target, (ConditionVariable) argument);
                return;
            case 4:
                MediaMetricsListener.a((MediaMetricsListener) target, (PlaybackErrorEvent) argument);
                return;
            case 5:
                // This kind expects media3's own Consumer type, not the androidx.core Consumer
                // used by kind 2; passing the wrong one throws ClassCastException here.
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
                // Kinds 10 and 11 both call l2_2 but differ in types: 10 pairs an
                // AppLovinAdDisplayListener with an AppLovinAd, 11 an
                // AppLovinNativeAdEventListener with an AppLovinNativeAd.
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
                // The target must be a g_2 even though the helper lives in r1_2; argument is the
                // Runnable handed along.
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
                // Argument must be a HashMap itself; another Map implementation fails this cast.
                reporting.MapReporter.deliver((reporting.MapReporter) target, (HashMap) argument);
                return;
        }
    }
}
