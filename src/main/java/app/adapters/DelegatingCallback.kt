/*
 * Adapts one object to many callback and listener interfaces. The constructor pairs a delegate of
 * any type with an integer kind, and each override casts delegate to the type it needs and
 * forwards the call. An instance therefore works only through the interfaces its delegate matches,
 * and a mismatched delegate fails with ClassCastException when that callback fires, not at
 * construction. Only onPreferenceClick reads kind; every other override ignores it. No state is
 * kept beyond the two constructor values, so calls may come in any order.
 */
package app.adapters

import Y3.I_2

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.inputmethod.InputConnectionCompat
import androidx.core.view.inputmethod.InputContentInfoCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.media3.common.FlagSet
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.mp4.Track
import androidx.preference.Preference

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.FirebaseMessagingRegistrar
import com.telriro.premiumhelper.util.ChooserReceiver

/**
 * Generic delegating class that implements common callback interfaces
 * and forwards all calls to a delegate field.
 * Where one interface serves several uses, [kind] selects the behaviour.
 */
class DelegatingCallback(
    val delegate: Any,
    val kind: Int
) : D.b.a_2, c0.d,
    Preference.OnPreferenceClickListener,
    ActivityResultCallback<Any?>,
    InputConnectionCompat.OnCommitContentListener,
    SimpleBasePlayer.PositionSupplier,
    ListenerSet.IterationFinishedEvent<Any?>,
    ListenerSet.Event<Any?>,
    O.c,
    g0.a_2,
    Continuation<Any?, Any?> {

    /**
     * Runs once per listener during a ListenerSet dispatch; delegate must be the event time and
     * listener an AnalyticsListener, or the casts throw.
     */
    override fun invoke(listener: Any?) {
        DefaultAnalyticsCollector.Y(delegate as AnalyticsListener.EventTime, listener as AnalyticsListener)
    }

    /**
     * Runs when a ListenerSet finishes iterating, passing on the flags of the events sent;
     * delegate must be the SimpleBasePlayer that owns the listener.
     */
    override fun invoke(listener: Any?, flags: FlagSet) {
        SimpleBasePlayer.s(delegate as SimpleBasePlayer, listener as Player.Listener, flags)
    }

    override fun a(bundle: Bundle?) {
        (delegate as e0.a_2).a.a(bundle)
    }

    /**
     * Returns the delegate's modifyTrack result for the track; a non-Track argument throws on the
     * cast.
     */
    override fun apply(track: Any?): Any? {
        return (delegate as FragmentedMp4Extractor).modifyTrack(track as Track)
    }

    override fun d(container: c0.t_2): Any? {
        return FirebaseMessagingRegistrar.a(delegate as c0.s_2, container)
    }

    override fun execute(): Any? {
        return (delegate as C.c).d()
    }

    /**
     * Reads contentBufferedPosition from the player on every call, so the supplied position
     * follows playback rather than a stored snapshot.
     */
    override fun get(): Long {
        return (delegate as Player).contentBufferedPosition
    }

    /**
     * Kind 4 forwards to the caller helper; the permission-result branch is now
     * permissionsupport.PermissionsResultCallback.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            4 -> ActivityResultCallerKt.a(delegate as C4.l_2, result)
        }
    }

    /**
     * Passes the content, flags and options unchanged to the view held in delegate and returns
     * whether it was handled.
     */
    override fun onCommitContent(inputContentInfo: InputContentInfoCompat, flags: Int, opts: Bundle?): Boolean {
        return InputConnectionCompat.a(delegate as View, inputContentInfo, flags, opts)
    }

    /**
     * Kind 2 expects a Context delegate, and every other kind expects the settings fragment type;
     * both branches return true, so the click always counts as handled.
     */
    override fun onPreferenceClick(preference: Preference): Boolean {
        when (kind) {
            2 -> {
                com.telriro.premiumhelper.e_2.a_2.a()
                val context = delegate as Context
                // A context that is not an AppCompatActivity, such as an application context,
                // skips the fragment-manager call but still reports the click as handled.
                val activity: FragmentActivity? = context as? AppCompatActivity
                if (activity != null) {
                    val supportFragmentManager: FragmentManager = activity.supportFragmentManager
                    com.telriro.premiumhelper.e_2.a_2.a().o.f(supportFragmentManager, -1, "preferences", null)
                }
                return true
            }
            else -> {
                com.telriro.premiumhelper.e_2.a_2.a()
                // The context is taken from the fragment at click time rather than stored, so it
                // matches the fragment's current host.
                val context = (delegate as com.telriro.premiumhelper.ui.settings.a_2).requireContext()
                com.telriro.premiumhelper.e_2.a_2.a()
                // Builds a plain-text send intent whose text is a store listing address ending in
                // this app's package name.
                val intent = Intent()
                intent.action = "android.intent.action.SEND"
                intent.type = "text/plain"
                intent.putExtra(
                    "android.intent.extra.TEXT",
                    "https://play.google.com/store/apps/details?id=" + context.packageName
                )
                val title = context.getString(2131952032)
                // The chooser is given the IntentSender of a broadcast PendingIntent aimed at
                // ChooserReceiver, so that receiver is notified of the target the user picks; the
                // request code is 0, and the flag value depends on whether the API level is at
                // least 31.
                context.startActivity(
                    Intent.createChooser(
                        intent, title,
                        PendingIntent.getBroadcast(
                            context, 0, Intent(context, ChooserReceiver::class.java),
                            if (Build.VERSION.SDK_INT >= 31) 167772160 else 134217728
                        ).intentSender
                    )
                )
                return true
            }
        }
    }

    /**
     * Copies a finished task's outcome into the TaskCompletionSource held in delegate and always
     * returns null.
     */
    override fun then(task: Task<Any?>): Any? {
        @Suppress("UNCHECKED_CAST")
        val completer = delegate as TaskCompletionSource<Any?>
        when (task.isSuccessful) {
            true -> completer.trySetResult(task.result)
            else -> {
                // The trySet calls do not throw if the source is already complete; a failed task
                // with no exception, such as a cancelled one, leaves the source untouched.
                task.exception?.let { completer.trySetException(it) }
            }
        }
        return null
    }
}
