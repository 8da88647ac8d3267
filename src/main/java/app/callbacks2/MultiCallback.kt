/*
 * Routes several unrelated callback interfaces through one class. Each callback reinterprets
 * `target` and `payload` as the types it needs, so each instance must be built with values
 * matching the interface it will serve. `kind` is read only by `invoke`. The other callbacks
 * handle different jobs: one sets a top margin from window insets, one throttles preference
 * clicks, and one handles the result of opening a real-time config connection. That last one sets
 * a busy flag on the handler under its lock, then closes the connection, clears the flag and
 * either schedules a retry or reports the outcome.
 */
package app.callbacks2

import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.preference.Preference
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.e_2
import com.yandex.mobile.ads.impl.aw0
import com.yandex.mobile.ads.impl.ed
import com.yandex.mobile.ads.impl.nr0
import com.yandex.mobile.ads.impl.zy
import com.telriro.premiumhelper.ui.preferences.common.SafeClickPreference
import logging.Logger
import remoteconfig.ConfigException
import remoteconfig.ConfigServerException
import ui.HostScreen
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Date

/**
 * A wrong type in `target` or `payload` fails with ClassCastException only when the matching
 * callback runs.
 */
class MultiCallback(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) :
    Continuation<Any?, Any?>,
    Preference.OnPreferenceClickListener,
    ListenerSet.Event<Any?>,
    nr0.a_2,
    OnApplyWindowInsetsListener {

    override fun invoke(listener: Any?) {
        when (kind) {
            // Only kind 2 goes to the analytics collector; every other value, including 0 and 1,
            // takes the else branch.
            2 -> DefaultAnalyticsCollector.m0(
                target as AnalyticsListener.EventTime,
                payload as Exception,
                listener as AnalyticsListener
            )

            else -> zy.F(
                target as ed.a_2,
                payload as aw0,
                listener as ed
            )
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Asking for both types at once gives, per side, the larger of the status/navigation bar
        // and cutout insets.
        val systemBars = insets.getInsets(
            WindowInsetsCompat.Type.systemBars()
                    or WindowInsetsCompat.Type.displayCutout()
        )

        (target as View).updateLayoutParams<ViewGroup.MarginLayoutParams> {
            // The margin is recomputed on each dispatch rather than added to, so repeated inset
            // passes do not pile up; for example, a 24px bar plus the dimension gives the same
            // value each time.
            topMargin = systemBars.top + (payload as HostScreen).resources.getDimensionPixelSize(R.dimen.dp_6)
        }

        // Returning CONSUMED keeps these insets from reaching child views.
        return WindowInsetsCompat.CONSUMED
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val now = System.currentTimeMillis()
        var res = false
        (target as SafeClickPreference).apply {
            // `b_4` holds the last accepted click time. With now = 10,000 and `b_4` = 9,000, the
            // 1,000 ms gap is denied; with `b_4` = 8,400, the 1,600 ms gap is accepted. Denied
            // clicks leave `b_4` unchanged, so the window always counts from the last accepted
            // click.
            if (now - b_4 >= 1500L) {
                b_4 = System.currentTimeMillis()
                Logger.log.debug("Preference click interval is ok, click allowed & lastClickTime updated.")
                // The wrapped listener's own return value becomes the result.
                res = (payload as Preference.OnPreferenceClickListener).onPreferenceClick(this)
            } else {
                Logger.log.debug("Preference click is less than 1 seconds from the last click. Click denied.")
                res = false
            }
        }

        return res
    }

    /**
     * The `task` argument is not read; the connection task comes from `payload`.
     */
    override fun then(task: Task<Any?>): Any? {
        val fetchHandler = target as e_2
        val response = payload as Task<*>

        var netCon: HttpURLConnection? = null
        var resultCode: Int? = null

        try {
            // A failed task is turned into an IOException so it takes the same catch and finally
            // path, with `resultCode` still null.
            if (!response.isSuccessful) throw IOException(response.exception)

            synchronized(fetchHandler) { fetchHandler.b = true }
            netCon = response.result as HttpURLConnection
            resultCode = netCon.responseCode

            // Only a 200 response starts the stream listener; every other status is handled in the
            // finally block.
            if (resultCode == 200) {
                synchronized(fetchHandler) {
                    fetchHandler.c = 8
                }

                fetchHandler.o.d(0, com.google.firebase.remoteconfig.internal.d.f)

                val streamListener = fetchHandler.j(netCon)
                streamListener.c()
            }
        } catch (e: IOException) {
            Log.d(
                "FirebaseRemoteConfig",
                "Exception connecting to real-time RC backend. Retrying the connection...",
                e
            )
        } finally {
            // Runs on success and on failure: close the connection, then report the error or retry
            e_2.b(netCon)

            synchronized(fetchHandler) { fetchHandler.b = false }
            // A null `resultCode` means no HTTP status was received, and that case always counts
            // as retriable.
            val isRetriableError = resultCode == null || e_2.d(resultCode)

            if (isRetriableError) {
                val currentTime = fetchHandler.n.currentTimeMillis()
                fetchHandler.k(Date(currentTime))
            }

            // This reports non-retriable, non-200 statuses as errors. A 200 response or a
            // retriable failure goes to `h` instead.
            if (!isRetriableError && resultCode != 200) {
                var errorMessage: String? = String.format(
                    "Unable to connect to the server. Try again in a few minutes. HTTP status code: %d",
                    resultCode
                )
                if (resultCode == 403) {
                    // For a 403 status, the body of the error stream replaces the generic message.
                    errorMessage = e_2.f(netCon!!.errorStream)
                }

                val errorType = ConfigException.Code.UNKNOWN

                // `resultCode` cannot be null here, because a null value was classed as retriable
                // above.
                val error = ConfigServerException(resultCode!!, errorMessage, 0)

                fetchHandler.g(error)
            } else {
                fetchHandler.h()
            }
        }

        // Returns a completed task whatever the outcome; errors are reported only through `g`.
        return Tasks.forResult(null)
    }
}
