/*
 * Wraps one deferred action in a Runnable: the constructor stores an untyped target and an integer
 * kind, and run() switches on kind, casts target to the type that branch expects and passes it to
 * the call for that branch. Kind 0 does the most work. It calls setRetainProxiedNotifications when
 * the stored proxy_retention preference is missing or differs on Android Q and later, then may
 * request proxied notification data. Kind 1 releases and removes every child of a DivHostLayout,
 * and each other kind is a one-line forward. The cast happens only inside run(), so a target whose
 * type does not match its kind fails when the runnable executes, not when it is built.
 */
package app.callbacks

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.view.ViewKt
import androidx.core.view.children
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.profileinstaller.ProfileInstallerInitializer
import androidx.room.InvalidationTracker
import androidx.room.QueryInterceptorStatement
import androidx.work.impl.workers.ConstraintTrackingWorker

import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl
import com.applovin.impl.sdk.nativeAd.AppLovinNativeAdImpl
import com.google.android.gms.common.util.PlatformVersion
import com.google.firebase.messaging.FirebaseMessaging
import com.vungle.ads.K_2
import com.vungle.ads.`K_2$b`
import com.vungle.ads.internal.b
import com.vungle.ads.internal.`b$a`
import com.vungle.ads.t_2
import com.vungle.ads.`t_2$a`

import div.DivHostLayout
import io.appmetrica.analytics.modulesapi.internal.client.ClientContext
import io.appmetrica.analytics.reporterextension.internal.ReporterExtensionClientModuleEntryPoint
import jobs.WorkJob
import lambdas.NoArgFunction
import release.ReleaseVisitors

/**
 * target and kind must be chosen together, since kind alone decides the cast, e.g.
 * ActionRunnable(layout, 1) only works when layout is a DivHostLayout.
 */
class ActionRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {

            0 -> {
                // This is a non-null cast, so a null target fails here before any Firebase call is
                // made.
                val firebaseMessaging = target as FirebaseMessaging
                val applicationContext: Context = firebaseMessaging.c
                // Runs with the application context before the flag is read or any RPC is sent.
                ProxyInitializer.initialize(applicationContext)
                // The flag is read once here for the comparison below, while the later check calls
                // e() again rather than reusing this value.
                val retainProxied: Boolean = firebaseMessaging.e()
                val atLeastQ = PlatformVersion.isAtLeastQ()
                val rpcClient = firebaseMessaging.d
                // Below Q the stored preference is never consulted and no retention RPC is sent,
                // but the notification-data request further down can still run.
                if (atLeastQ) {
                    val preferences: SharedPreferences =
                        ProxyPreferences.open(applicationContext)
                    // The RPC is sent when the key is absent or its value differs, e.g. stored
                    // false with retainProxied true sends true, while stored true with true sends
                    // nothing; getBoolean's default only matters once contains() has passed.
                    if (!preferences.contains("proxy_retention")
                        || preferences.getBoolean("proxy_retention", false) != retainProxied
                    ) {
                        // No preference is written in this method; the context and the requested
                        // flag go to ProxyRetentionListener, which is attached only to a
                        // successful result.
                        rpcClient.rpc.setRetainProxiedNotifications(retainProxied).addOnSuccessListener(
                            androidx.media3.exoplayer.offline.a_2(),
                            ProxyRetentionListener(applicationContext, retainProxied)
                        )
                    }
                }
                // This check is independent of the Q check above, so the data request can run on
                // any version whenever e() returns true.
                if (firebaseMessaging.e()) {
                    val proxiedNotificationData = rpcClient.rpc.proxiedNotificationData
                    proxiedNotificationData
                        .addOnSuccessListener(
                            firebaseMessaging.g, NotificationDataListener(
                                firebaseMessaging, 0
                            )
                        )
                }
            }

            1 -> {
                val view = this.target as DivHostLayout

                // Iterate over all child views and release them
                for (child: View in view.children) {
                    // Each child is passed to the host's release visitor while still attached,
                    // because once removeAllViews runs view.children would no longer reach them.
                    ReleaseVisitors.visit(view.releaseViewVisitor, child)
                }

                view.removeAllViews()
            }

            // Kinds 2 to 7 cast to nullable types, so a null target reaches the callee instead of
            // failing at the cast.
            2 ->
                ActivityCompat.a(
                    target as Activity?
                )

            3 ->
                ViewKt.a(target as NoArgFunction?)

            4 ->
                ContentLoadingProgressBar.b(target as ContentLoadingProgressBar?)

            5 ->
                ProcessLifecycleOwner.a(target as ProcessLifecycleOwner?)

            6 ->
                DefaultAudioSink.b(
                    target as DefaultAudioSink?
                )

            7 ->
                ProfileInstallerInitializer.c(target as Context?)

            // Among the one-line forwarding kinds, only this one uses a non-null cast, so a null
            // target fails before onAutoCloseCallback is reached.
            8 ->
                (target as InvalidationTracker).onAutoCloseCallback()

            9 ->
                QueryInterceptorStatement.d(target as QueryInterceptorStatement?)

            10 ->
                ReporterExtensionClientModuleEntryPoint.b(target as ClientContext?)

            11 ->
                MaxFullscreenAdImpl.i(target as MaxFullscreenAdImpl?)

            12 ->
                com.applovin.impl.sdk.b.a(target as com.applovin.impl.sdk.b?)

            13 ->
                AppLovinNativeAdImpl.w(target as AppLovinNativeAdImpl?)

            14 ->
                `t_2$a`.c(target as t_2?)

            15 -> `K_2$b`.d(target as K_2?)

            // Any kind not matched, whether negative or 17 and above, falls to the final branch,
            // which treats target as a WorkJob.
            16 -> `b$a`.d(target as b?)


            else ->
                ConstraintTrackingWorker.a(target as WorkJob?)
        }
    }
}
