/*
 * Bundles many small single-method callbacks into one class, so that each interface it implements
 * can be handed to a different library. The integer kind picks the behaviour only where a method
 * has variants. apply() turns an input into a media object chosen by kind, and isValid() checks a
 * Long, String or Double against a threshold chosen by kind. The other overrides return a constant
 * or forward to one static call. The companion object holds stateless string, logging and integer
 * helpers, and no method keeps state between calls.
 */
package app.callbacks

import android.graphics.Bitmap
import android.os.Bundle
import android.view.ViewGroup

import androidx.constraintlayout.core.state.Interpolator
import androidx.constraintlayout.core.state.Transition
import androidx.core.splashscreen.SplashScreen
import androidx.datastore.preferences.protobuf.CodedOutputStream
import androidx.media3.common.FlagSet
import androidx.media3.common.util.Clock
import androidx.media3.common.util.ListenerSet
import androidx.media3.common.util.Log
import androidx.media3.exoplayer.MediaExtractorCompat
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.image.BitmapFactoryImageDecoder
import androidx.media3.exoplayer.source.BundledExtractorsAdapter
import androidx.media3.exoplayer.source.TrackGroupArray
import androidx.media3.exoplayer.source.preload.BasePreloadManager
import androidx.media3.exoplayer.source.preload.PreloadManagerListener
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.CuesWithTimingSubtitle
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.sessions.FirebaseSessionsRegistrar

import components.DependencyContainer
import components.InstanceFactory
import functions.Transform
import transitions.AnimatorProvider
import transitions.TransitionAnimator
import transitions.ViewTransitionAnimation
import validation.ListValidator
import validation.ValueValidator

/**
 * Only apply() and isValid() read kind; every other override behaves the same for any kind value.
 */
class CallbackHelpers(
    @JvmField val kind: Int
) : Continuation<Any?, Any?>,
    InstanceFactory,
    SplashScreen.KeepOnScreenCondition,
    Interpolator,
    Transform,
    DrmSessionManager.DrmSessionReference,
    BitmapFactoryImageDecoder.BitmapDecoder,
    ListenerSet.IterationFinishedEvent<Any?>,
    AnimatorProvider,
    ValueValidator,
    ListValidator {
    /**
     * The task is never inspected, so this continuation yields -1 whether the task succeeded,
     * failed or was cancelled.
     */
    override fun then(task: Task<Any?>): Any {
        return -1
    }

    override fun create(container: DependencyContainer): Any? {
        return FirebaseSessionsRegistrar.e(container)
    }

    override fun apply(o: Any?): Any? {
        // Kinds 9 and 16 use non-null casts and fail on null, while 10, 14 and the default accept
        // null; any unlisted kind, e.g. 0, treats o as CuesWithTiming.
        return when (kind) {
            9 -> DefaultAnalyticsCollector(o as Clock)
            10 -> MediaExtractorCompat.a(o as Extractor?)
            14 -> BundledExtractorsAdapter.a(o as Extractor?)
            16 -> TrackGroupArray.fromBundle(o as Bundle)
            else -> CuesWithTimingSubtitle.a(o as CuesWithTiming?)
        }
    }

    /**
     * Always returning true keeps the splash screen visible for as long as this condition stays
     * installed.
     */
    override fun shouldKeepOnScreen(): Boolean {
        return true
    }

    override fun getInterpolation(t: Float): Float {
        return Transition.h(t)
    }

    override fun release() {
        DrmSessionManager.DrmSessionReference.a()
    }

    /**
     * The helper takes its arguments in reversed order, length first and then data.
     */
    override fun decode(data: ByteArray, length: Int): Bitmap {
        return BitmapFactoryImageDecoder.Factory.a(
            length,
            data
        )
    }

    override fun invoke(listener: Any?, eventFlags: FlagSet) {
        BasePreloadManager.f(listener as PreloadManagerListener?, eventFlags)
    }

    /**
     * Rejects only the empty list; any list with one or more elements passes, whatever it
     * contains.
     */
    override fun isValidList(list: List<*>): Boolean {
        return list.size >= 1
    }

    override fun createAnimator(
        overlay: ViewGroup,
        delegate: TransitionSnapshot?,
        parent: TransitionSnapshot?
    ): TransitionAnimator.Animation {
        // A new animation is built on every call and nothing is cached; either snapshot may be
        // null.
        val callback = ViewTransitionAnimation(overlay, delegate, parent)

        return callback
    }

    override fun isValid(eventTimeMs: Any?): Boolean {
        // Kinds 20 to 22, 24, 26 and 27 accept a Long of zero or more, 25 needs a non-empty String
        // and 28 a Double above zero. Unlisted kinds such as 23 need a Long above zero, so 0L
        // fails there. All casts are non-null, so null fails.
        return when (kind) {
            20 -> eventTimeMs as Long >= 0L

            21 -> eventTimeMs as Long >= 0L

            22 -> eventTimeMs as Long >= 0L

            24 -> eventTimeMs as Long >= 0L

            25 -> (eventTimeMs as String).length >= 1

            26 -> eventTimeMs as Long >= 0L

            27 -> eventTimeMs as Long >= 0L

            28 -> eventTimeMs as Double > 0.0

            else -> eventTimeMs as Long > 0L
        }
    }

    companion object {
        @JvmStatic
        fun concat(time1: String?, time2: String?): StringBuilder {
            // StringBuilder appends a null String as the text null, so concat(null, "x") yields
            // nullx.
            return StringBuilder().append(time1).append(time2)
        }

        @JvmStatic
        fun concatWith(fieldCount: Int, fieldDelimiter: String, entryDelimiter: String?): String {
            // Despite its name, fieldDelimiter seeds the builder and comes first, e.g.
            // concatWith(3, "[", "]") gives [3].
            return StringBuilder(fieldDelimiter)
                .append(fieldCount)
                .append(entryDelimiter)
                .toString()
        }

        @JvmStatic
        fun logWarning(entryDelimiter: Int, fieldCount: String, kvDelimiter: String) {
            // kvDelimiter is the log tag and the message is fieldCount followed by the int, e.g.
            // logWarning(5, "n=", "Tag") logs n=5 under Tag.
            Log.w(kvDelimiter, StringBuilder(fieldCount).append(entryDelimiter).toString())
        }

        @JvmStatic
        fun appendLabel(rv: RecyclerView, sh: StringBuilder): String {
            // The caller's builder is changed in place, so sh still holds the appended label after
            // the string is returned.
            sh.append(rv.exceptionLabel())
            return sh.toString()
        }

        @JvmStatic
        fun appendAll(
            sb: StringBuilder,
            tag: String?,
            fieldCount: Long,
            fieldDelimiter: String?
        ) {
            // Appends tag, the number and fieldDelimiter in that order, writing null for a null
            // String.
            sb.append(tag)
                .append(fieldCount).append(fieldDelimiter)
        }

        @JvmStatic
        fun computeSize(tag: Int, index: Int, start: Int, numBuckets: Int): Int {
            // Adds the varint byte count of tag to the other three values, e.g. tag 300 needs two
            // bytes, so computeSize(300, 1, 2, 3) is 8.
            return CodedOutputStream.computeUInt32SizeNoTag(tag) + index + start + numBuckets
        }

        @JvmStatic
        fun computeIndex(tag: Int, index: Int, start: Int, numBuckets: Int): Int {
            // Integer division truncates toward zero and start must not be 0, e.g.
            // computeIndex(10, 3, 2, 1) is 7 / 2 + 1 = 4.
            return (tag - index) / start + numBuckets
        }
    }
}
