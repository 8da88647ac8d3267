/*
 * Forwards callbacks from many interfaces to one delegate: each override casts delegate to the
 * type it needs, so a mismatched delegate fails with ClassCastException only when that callback
 * fires. The kind value chooses between two behaviours in f (14 versus any other),
 * onActivityResult (3 versus any other) and then (1 versus any other). The longer paths do three
 * things. One hands an analytics connector's breadcrumb source and logger to a proxy under that
 * proxy's lock. Another builds and starts a splash-screen exit animation from views held by
 * delegate. The third turns a messaging response bundle into a token or an IOException.
 */
package app.adapters

import N4.I_2

import W3.m_2.a
import W3.m_2.b

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultCallerKt
import androidx.arch.core.util.Function
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.common.SimpleBasePlayer
import androidx.media3.common.util.Consumer
import androidx.media3.extractor.text.CuesWithTiming
import androidx.media3.extractor.text.SubtitleExtractor
import androidx.navigation.NavController
import androidx.navigation.ui.NavigationUI
import androidx.preference.Preference

import com.applovin.impl.p0_2
import com.applovin.impl.v4_2
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.navigation.NavigationBarView
import com.google.android.material.search.SearchView
import com.vungle.ads.h0_2

import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Generic delegating class that implements common callback interfaces
 * and forwards all calls to a delegate field.
 * Where one interface serves several uses, [kind] selects the behaviour.
 */
class DelegatingListener(
    val delegate: Any,
    val kind: Int
) : D.b.a_2, Continuation<Any?, Any?>,
    Preference.OnPreferenceClickListener,
    ActivityResultCallback<Any?>,
    SplashScreen.OnExitAnimationListener,
    SimpleBasePlayer.PositionSupplier,
    Consumer<Any?>,
    NavigationBarView.OnItemSelectedListener,
    p0_2.c,
    Function<Any?, Any?>,
    com.applovin.impl.sdk.c.b,
    OnApplyWindowInsetsListener,
    com.vungle.ads.internal.h_2.b,
    A0.a_2.a_3,
    c0.d {

    override fun a(event: p0_2.b) {
        p0_2.c(delegate as p0_2, event)
    }

    override fun a(sdkEvent: com.applovin.impl.sdk.c.a_2) {
        com.applovin.impl.sdk.d.b(delegate as com.applovin.impl.sdk.d, sdkEvent)
    }

    /**
     * Each decoded cue batch goes to the extractor in delegate; an output that is not
     * CuesWithTiming throws on the cast.
     */
    override fun accept(output: Any?) {
        SubtitleExtractor.a(delegate as SubtitleExtractor, output as CuesWithTiming)
    }

    override fun apply(adUnit: Any?): Any? {
        return com.applovin.impl.sdk.ad.b.F(
            delegate as com.applovin.impl.sdk.ad.b,
            adUnit as v4_2
        )
    }

    /**
     * Gathers its inputs from the container: a Context, the result of d() on the V.e_2 instance,
     * further lookups, and an Executor fetched with delegate as the key, so delegate must be a
     * c0.s_2.
     */
    override fun d(container: c0.t_2): Any? {
        return y0.d(
            container.a(Context::class.java),
            container.a(V.e_2::class.java).d(),
            container.c(c0.s_2.a(y0.e_2::class.java)),
            container.d(K0.g_2::class.java),
            container.e(delegate as c0.s_2) as Executor
        )
    }

    override fun execute(): Any? {
        return (delegate as C.d).r()
    }

    /**
     * Kind 14 registers with the analytics connector and hands the result to the proxy in
     * delegate; any other kind stores the supplied native component in the provider in delegate.
     */
    override fun f(component: A0.b) {
        when (kind) {
            14 -> {
                val proxy = delegate as e0.a_2
                val logger = f0.f_2.a
                logger.b("AnalyticsConnector now available.")
                val analyticsConnector = component.get() as Z.a_2
                val originLogger = g0.e_2(analyticsConnector)
                val originListener = e0.b()
                // Registration is tried first under the clx origin; a null handle means it was
                // refused, which leads to one retry under the crash origin.
                var analyticsConnectorHandle: I_2? = analyticsConnector.a("clx", originListener)

                if (analyticsConnectorHandle == null) {
                    if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                        Log.d(
                            "FirebaseCrashlytics",
                            "Could not register AnalyticsConnectorListener with Crashlytics origin.",
                            null
                        )
                    }
                    analyticsConnectorHandle = analyticsConnector.a("crash", originListener)
                    // A successful fallback is logged as a warning suggesting an update, and its
                    // handle is still used below.
                    if (analyticsConnectorHandle != null) {
                        Log.w(
                            "FirebaseCrashlytics",
                            "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.",
                            null
                        )
                    }
                }

                if (analyticsConnectorHandle != null) {
                    logger.b("Registered Firebase Analytics listener.")
                    val breadcrumbSource = g0.d()
                    val unit = TimeUnit.MILLISECONDS
                    val blockingLogger = g0.c(originLogger)
                    // Draining and publishing happen under one lock on proxy. Every handler queued
                    // in proxy.c is first added to the new breadcrumb source, and only then are
                    // the source and logger set on both listener and proxy. Code that also locks
                    // on proxy therefore sees either the full queue or the new source, never a
                    // state in between.
                    synchronized(proxy) {
                        val pendingHandlers = proxy.c
                        for (handler in pendingHandlers) {
                            breadcrumbSource.c(handler as h0.a_2)
                        }

                        originListener.b = breadcrumbSource
                        originListener.a = blockingLogger
                        proxy.b = breadcrumbSource
                        proxy.a = blockingLogger
                    }
                } else {
                    // When both origins refuse, the listener and proxy keep whatever source and
                    // logger they already had.
                    logger.d(
                        "Could not register Firebase Analytics listener; a listener is already registered.",
                        null
                    )
                }
            }
            else -> {
                val nativeProvider = delegate as f0.c
                if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                    Log.d("FirebaseCrashlytics", "Crashlytics native component now available.", null)
                }
                // The component is fetched only now, once it is available, and stored through set
                // on the provider's field b.
                val nativeComponent = component.get() as f0.a_2
                nativeProvider.b.set(nativeComponent)
            }
        }
    }

    /**
     * Reads totalBufferedDuration from the player on each call, so the supplier follows the live
     * value.
     */
    override fun get(): Long {
        return (delegate as Player).totalBufferedDuration
    }

    /**
     * Kind 3 treats result as an Int code and invokes the delegate only for one specific code;
     * other codes do nothing, and a non-Int result throws on the cast.
     */
    override fun onActivityResult(result: Any?) {
        when (kind) {
            3 -> {
                val resultCode = result as Int
                if (resultCode == 1347566) {
                    (delegate as K3.b).invoke()
                }
            }
            else -> ActivityResultCallerKt.b(delegate as C4.l_2, result)
        }
    }

    override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        return SearchView.h(delegate as SearchView, v, insets)
    }

    override fun onImpression(view: View) {
        h0_2.a(delegate as h0_2, view)
    }

    /**
     * Returns the navigation helper's result for the item; the navigation bar uses that boolean to
     * decide whether to show the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        return NavigationUI.a(delegate as NavController, item)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val fragment = delegate as com.telriro.premiumhelper.ui.settings.a_2
        // Hands the fragment's lifecycleScope and a new Q3.a_2 built from the fragment to
        // N4.g_2.b, then always reports the click as handled.
        N4.g_2.b(fragment.lifecycleScope, null, null, Q3.a_2(fragment, null), 3)
        return true
    }

    /**
     * Plays a sequence in which the title animates from 0 to 1 over 1000 ms, then the progress bar
     * over 500 ms, then a 1000 ms step, for 2500 ms in all.
     */
    override fun onSplashScreenExit(provider: SplashScreenViewProvider) {
        val iconView = provider.iconView
        // The icon's larger side sizes the image, and a zero-sized icon gives null so the image
        // keeps its own size; for example, a 96 by 120 icon sets the image to 120 by 120.
        val iconSize = maxOf(iconView.width, iconView.height).takeIf { it > 0 }
        val mainMenuFactory = delegate as W3.m_2

        if (iconSize != null) {
            val view: View = mainMenuFactory.e.value as ImageView
            val layoutParams = view.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = iconSize
            layoutParams.height = iconSize
            // Assigning layoutParams back to the view is what triggers a new layout; changing the
            // object in place would not request one.
            view.layoutParams = layoutParams
        }

        val titleAnimator = Y3.j_2.a(mainMenuFactory.f.value as TextView, 0.0f, 1.0f)
        titleAnimator.duration = 1000L
        titleAnimator.interpolator = AccelerateDecelerateInterpolator()

        val progressBarAnimator = Y3.j_2.a(mainMenuFactory.c.value as ProgressBar, 0.0f, 1.0f)
        progressBarAnimator.duration = 500L
        progressBarAnimator.interpolator = AccelerateDecelerateInterpolator()

        val logoWithTitleAndProgress = AnimatorSet()
        logoWithTitleAndProgress.playSequentially(titleAnimator, progressBarAnimator)

        // No update listener is attached to this animator here, so within this method it only adds
        // 1000 ms before the set ends.
        val fadeOutAllAnimator = ValueAnimator.ofFloat(1.0f)
        fadeOutAllAnimator.duration = 1000L

        val splashScreenViewAnimator = AnimatorSet()
        splashScreenViewAnimator.playSequentially(logoWithTitleAndProgress, fadeOutAllAnimator)
        // Both listeners are added in this order, so for any event they both receive, the provider
        // listener runs first.
        splashScreenViewAnimator.addListener(b(provider))
        splashScreenViewAnimator.addListener(a(mainMenuFactory))
        // Links the set to the lifecycle of delegate's a with ON_STOP before starting it, so the
        // link is in place before the first frame.
        Y3.j_2.b(splashScreenViewAnimator, mainMenuFactory.a.lifecycle, Lifecycle.Event.ON_STOP)
        splashScreenViewAnimator.start()
    }

    override fun then(task: Task<Any?>): Any? {
        when (kind) {
            1 -> {
                // getResult rethrows an IOException failure directly, and a null bundle is treated
                // as SERVICE_NOT_AVAILABLE.
                val bundle = task.getResult(IOException::class.java) as Bundle?
                    ?: throw IOException("SERVICE_NOT_AVAILABLE")

                // Keys are checked in the order registration_id, unregistered, error. For example,
                // a bundle holding only error=RST throws INSTANCE_ID_RESET, error=X throws
                // IOException(X), and a bundle with none of the three keys logs a warning and
                // throws SERVICE_NOT_AVAILABLE.
                var token = bundle.getString("registration_id")
                if (token == null) {
                    token = bundle.getString("unregistered")
                    if (token == null) {
                        val error: String? = bundle.getString("error")
                        if ("RST" == error) {
                            throw IOException("INSTANCE_ID_RESET")
                        }
                        if (error != null) {
                            throw IOException(error)
                        }
                        Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                        throw IOException("SERVICE_NOT_AVAILABLE")
                    }
                }
                return token
            }
            else -> {
                // Other kinds copy the task's result or exception into the TaskCompletionSource in
                // delegate and return null; a failed task without an exception leaves the source
                // incomplete.
                @Suppress("UNCHECKED_CAST")
                val completer = delegate as TaskCompletionSource<Any?>
                when (task.isSuccessful) {
                    true -> completer.trySetResult(task.result)
                    else -> {
                        task.exception?.let { completer.trySetException(it) }
                    }
                }
                return null
            }
        }
    }
}
