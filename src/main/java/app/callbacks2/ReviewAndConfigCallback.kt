/*
 * Gathers four callback interfaces whose three constructor values are recast per callback. The
 * review path logs analytics on a successful review request, then launches the flow; on failure or
 * a missing activity it reports `NONE`. The consent path stores the form error in the result,
 * publishes it, clears loading, notifies, and then runs the extra callback. The config path checks
 * the token task, then the ID task, and only then builds and sets up an HTTP connection, returning
 * it in a task.
 */
package app.callbacks2

import analytics.Analytics
import android.app.Activity
import android.content.ActivityNotFoundException
import android.util.Log
import androidx.core.os.bundleOf
import com.applovin.impl.d
import com.applovin.impl.d2_2
import com.applovin.impl.m_2
import com.applovin.impl.o_2
import com.applovin.impl.sdk.k
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.remoteconfig.internal.e_2
import com.telriro.premiumhelper.ui.rate.f_2
import consent.ConsentManager
import inappreview.InAppReviewInfo
import inappreview.InAppReviewManager
import installations.InstallationToken
import logging.Logger
import rating.ReviewFlowListener
import remoteconfig.ConfigClientException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

class ReviewAndConfigCallback(
    val owner: Any?,
    val context: Any?,
    val callback: Any?
) :
    d.b,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    Continuation<Any?, Any?>,
    OnCompleteListener<Any?> {

    /**
     * Forwards to `o_2.c`; the activity may be null.
     */
    override fun a(activity: Activity?) {
        o_2.c(
            owner as m_2,
            context as d2_2, callback as k, activity as MaxDebuggerAdUnitDetailActivity?
        )
    }

    override fun onComplete(rateResult: Task<Any?>) {
        val reviewManager = owner as InAppReviewManager
        val activity = context as Activity
        if (rateResult.isSuccessful) {
            // Both analytics events are logged before the launch attempt, so they are recorded
            // even if launching throws.
            com.telriro.premiumhelper.e_2.a_2.a().k.logFlag("First_rate_in_app_review_shown")

            com.telriro.premiumhelper.e_2.a_2.a().k.logEvent(
                "Rate_us_shown",
                bundleOf("type" to Analytics.RateUsType.IN_APP_REVIEW.value)
            )

            val reviewInfo = rateResult.result as InAppReviewInfo
            // The time just before launch is handed to ReviewFlowListener along with the callback.
            val waitingTime = System.currentTimeMillis()
            try {
                val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener(
                    ReviewFlowListener(waitingTime, callback as f_2.a_2)
                )
            } catch (e: ActivityNotFoundException) {
                // A missing review activity is treated like a failed request: it is logged and the
                // callback receives `NONE`.
                Logger.log.logException(e)
                (callback as f_2.a_2).a(f_2.c.NONE)
            }
        } else {
            (callback as f_2.a_2).a(f_2.c.NONE)
        }
    }

    override fun onConsentInfoUpdateFailure(formError: FormError) {
        Logger.log.tag("x")
        Logger.log.error("Consent info request error: " + formError.errorCode + " -  " + formError.message)
        val newError = ConsentManager.ConsentError(formError, formError.message)
        (owner as ConsentManager.ConsentResult).error = newError

        (context as ConsentManager).let { provider ->
            provider.publishResult(owner)

            // The result is published before loading is cleared and listeners are notified.
            provider.isLoading = false
            provider.notifyFinished()
        }

        (callback as () -> Unit).invoke()
    }

    /**
     * The `task` argument is not read. The token task is checked first, so if both tasks failed,
     * the token error is the one returned.
     */
    override fun then(task: Task<Any?>): Any? {
        val fetchHandler = owner as e_2
        val installationTokenTask = context as Task<*>
        if (!installationTokenTask.isSuccessful) {
            return Tasks.forException<Any>(
                ConfigClientException(
                    "Firebase Installations failed to get installation auth token for " +
                            "config update listener connection.",
                    installationTokenTask.exception
                )
            )
        }

        val installationIdTask = callback as Task<*>
        if (!installationIdTask.isSuccessful) {
            return Tasks.forException<Any>(
                ConfigClientException(
                    "Firebase Installations failed to get installation ID for config update listener connection.",
                    installationIdTask.exception
                )
            )
        }

        var url: URL? = null

        try {
            // The URL string comes from `fetchHandler.c` applied to `fetchHandler.l`.
            url = URL(fetchHandler.c(fetchHandler.l))
        } catch (ex: MalformedURLException) {
            Log.e("FirebaseRemoteConfig", "URL is malformed")
        }

        try {
            // `openConnection` only creates the connection object; this call does not send the
            // request.
            val connection = url!!.openConnection() as HttpURLConnection
            // The installation ID and token string are handed to `fetchHandler.i` to set up the
            // connection.
            fetchHandler.i(
                connection, installationIdTask.result as String,
                (installationTokenTask.result as InstallationToken).token()
            )
            return Tasks.forResult(connection)
        } catch (e: IOException) {
            // Any IOException from opening or setting up the connection comes back as a failed
            // task rather than a thrown exception.
            return Tasks.forException<Any>(ConfigClientException("Failed to open HTTP stream connection", e))
        }
    }

}
