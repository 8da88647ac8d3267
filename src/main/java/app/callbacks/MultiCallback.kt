/*
 * Implements many single-method callback interfaces on one class, so the same target and kind pair
 * can be registered with different libraries. Only apply() and invoke() branch on kind; every
 * other override ignores it and casts target to the one type that callback needs. apply() kind 2
 * encodes a session event and returns its bytes, and onApplyWindowInsets lifts a view above the
 * system bars on a splash activity. then() reports whether a crash report was enqueued and deletes
 * its file on success. A target of the wrong type fails only when the callback fires.
 */
package app.callbacks

import android.graphics.Canvas
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.arch.core.util.Function
import androidx.core.graphics.Insets
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.container.ReorderingSeiMessageQueue
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadException
import androidx.media3.exoplayer.source.preload.PreloadManagerListener
import androidx.media3.extractor.ts.SeiReader

import com.applovin.impl.d0_2
import com.applovin.impl.g4_2
import com.applovin.impl.r1_2
import com.applovin.impl.v4_2
import com.applovin.mediation.adapter.MaxAdapter
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.canvas.CanvasCompat
import com.google.android.material.carousel.MaskableFrameLayout
import com.telriro.premiumhelper.ui.splash.WarmSplashActivity

import async.TaskHandle
import content.ContentHolder
import crashlytics.CrashReport
import diagnostics.CrashLogger
import div.DivBindingContext
import encoding.TextEncoding
import inject.Provider
import sessions.SessionEvent
import sessions.SessionEvents
import suppliers.Suppliers
import support.Mapper
import transitions.TransitionHost

import java.io.File

class MultiCallback(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : OnCompleteListener<Any?>,
    Suppliers.Source,
    Mapper,
    OnApplyWindowInsetsListener,
    ListenerSet.Event<Any?>,
    ReorderingSeiMessageQueue.SeiConsumer,
    TransitionHost.Callback,
    MaxAdapter.OnCompletionListener,
    d0_2.c,
    Function<Any?, Any?>,
    CanvasCompat.CanvasOperation,
    Continuation<Any?, Any?>,
    Provider {

    /**
     * Only player is stored, under kind 7, and callback is not kept; 7 is not a case in apply() or
     * invoke(), so both take their else branches.
     */
    constructor(player: ContentHolder, callback: DivBindingContext) : this(player, 7)

    override fun a(view: View?) {
        r1_2.n(target as r1_2?, view)
    }

    override fun apply(o: Any?): Any? {
        // Kind 2 encodes the event, logs it at debug level and returns its bytes in
        // TextEncoding.charset; every other kind passes target and o to b.v.
        return when (kind) {
            2 -> {
                val qEvent = o as SessionEvent
                val converted = SessionEvents.SESSION_EVENT_ENCODER.encode(qEvent)
                Log.d("EventGDTLogger", "Session Event: $converted")
                converted.toByteArray(TextEncoding.charset)
            }

            else -> com.applovin.impl.sdk.ad.b.v(target as com.applovin.impl.sdk.ad.b?, o as v4_2?)
        }
    }

    override fun consume(pts: Long, seiBuffer: ParsableByteArray) {
        SeiReader.a(target as SeiReader?, pts, seiBuffer)
    }

    override fun get(): Any? {
        // TextView.getLayout returns null until the view has been laid out, so callers can receive
        // null.
        val textView = target as TextView
        return textView.layout
    }

    override fun invoke(o: Any?) {
        // Kind 4 treats target as an EventTime and o as the listener; any other kind, including 7,
        // treats target as a PreloadException.
        when (kind) {
            4 -> DefaultAnalyticsCollector.b(target as AnalyticsListener.EventTime?, o as AnalyticsListener?)
            else -> BasePreloadManager.d(target as PreloadException?, o as PreloadManagerListener?)
        }
    }

    override fun onApplyWindowInsets(
        view: View,
        windowInsets: WindowInsetsCompat
    ): WindowInsetsCompat {
        // Only the bottom system bar inset is used; the top, left and right values are ignored.
        val systemBarInsets: Insets =
            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
        val activity = target as WarmSplashActivity
        val v = activity.d
        // When activity.d is null nothing is changed, but the insets are still reported as
        // consumed.
        if (v != null) {
            val mlp = v.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is rebuilt from scratch on each call, e.g. a 48 px dimension plus a 126
            // px bar gives 174, so repeated inset passes do not stack.
            mlp.bottomMargin =
                activity.resources.getDimensionPixelSize(2131166248) + systemBarInsets.bottom
            // Assigning layoutParams back makes the view request a new layout, so the changed
            // margin takes effect.
            v.layoutParams = mlp
        }
        // Signal that insets were consumed
        return WindowInsetsCompat.CONSUMED
    }

    /**
     * The handle is completed whatever the task's outcome; trySetResult returns false instead of
     * throwing when a result is already set, so repeat calls are ignored.
     */
    override fun onComplete(completeTask: Task<Any?>) {
        (target as TaskHandle).completion.trySetResult(null)
    }

    override fun onCompletion(status: MaxAdapter.InitializationStatus, s: String?) {
        com.applovin.impl.mediation.f_2.b(target as g4_2?, status, s)
    }

    override fun run(canvas: Canvas) {
        MaskableFrameLayout.b(target as MaskableFrameLayout?, canvas)
    }

    override fun then(task: Task<Any?>): Any {
        val enqueued: Boolean
        // Only a successful task yields true; a failed one is logged with its exception and yields
        // false.
        if (task.isSuccessful) {
            val result = task.result as CrashReport
            val logger = CrashLogger.instance
            logger.debug("Crashlytics report successfully enqueued to DataTransport: " + result.reportId())
            val reportFile: File = result.reportFile()
            // A report counts as enqueued even when its file cannot be deleted, because a failed
            // delete only logs a warning.
            if (reportFile.delete()) {
                logger.debug("Deleted report file: " + reportFile.path)
            } else {
                logger.warn("Crashlytics could not delete report file: " + reportFile.path, null)
            }
            enqueued = true
        } else {
            Log.w(
                "FirebaseCrashlytics",
                "Crashlytics report could not be enqueued to DataTransport",
                task.exception
            )
            enqueued = false
        }
        return enqueued
    }
}
