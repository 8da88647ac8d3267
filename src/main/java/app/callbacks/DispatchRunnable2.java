/*
 * Wraps a deferred call and its two inputs in a Runnable that performs the call later. The
 * constructor stores kind, target and argument unchecked; run() casts target and argument to the
 * types tied to that kind and forwards them, so a mismatched pair surfaces as ClassCastException
 * only when run() executes. Kinds 0 to 11 each have their own branch, and every other value,
 * negatives included, falls to the default branch. Kind 0 alone reports its outcome through a
 * TaskCompletionSource instead of a helper call.
 */
package app.callbacks;

import android.content.Context;

import androidx.core.util.Consumer;
import androidx.media3.common.util.BackgroundThreadStateHandler;
import androidx.media3.common.util.NetworkTypeObserver;
import androidx.media3.common.util.Util;
import androidx.media3.exoplayer.audio.AudioRendererEventListener;
import androidx.media3.exoplayer.drm.DrmSessionEventListener;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.work.impl.workers.ConstraintTrackingWorker;

import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.mediation.ads.MaxFullscreenAdImpl;
import com.applovin.impl.s2_2;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.messaging.FirebaseMessaging;
import com.vungle.ads.K_2$b;
import com.vungle.ads.i0_2;

/**
 * Runs one of several deferred actions, selected by {@code kind}, on {@code target} with {@code argument}.
 */
public final class DispatchRunnable2 implements Runnable {
    /**
     * Selects the branch in run(); no value is invalid, since unmatched values take the default.
     */
    public final int kind;
    /**
     * Cast in run() to the receiver type of the chosen branch, for example FirebaseMessaging for
     * kind 0.
     */
    public final Object target;
    public final Object argument;

    public DispatchRunnable2(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object argument = this.argument;
        Object target = this.target;
        switch (this.kind) {
            case 0:
                TaskCompletionSource taskCompletionSource = (TaskCompletionSource) argument;
                com.google.firebase.messaging.a_2 ignored = FirebaseMessaging.l;
                FirebaseMessaging firebaseMessaging = (FirebaseMessaging) target;
                // Dereferences target before the try, so a null target throws NullPointerException
                // out of run() rather than being reported to the task.
                firebaseMessaging.getClass();
                try {
                    taskCompletionSource.setResult(firebaseMessaging.a());
                    return;
                } catch (Exception e) {
                    taskCompletionSource.setException(e);
                    return;
                }
            case 1:
                BackgroundThreadStateHandler.a((BackgroundThreadStateHandler) target, (threading.HandlerState) argument);
                return;
            case 2:
                NetworkTypeObserver.a((NetworkTypeObserver) target, (Context) argument);
                return;
            case 3:
                Util.b((futures.SettableResult) target, (futures.ListenableResult) argument);
                return;
            case 4:
                AudioRendererEventListener.EventDispatcher.l((AudioRendererEventListener.EventDispatcher) target, (String) argument);
                return;
            case 5:
                DrmSessionEventListener.EventDispatcher.a((DrmSessionEventListener.EventDispatcher) target, (DrmSessionEventListener) argument);
                return;
            case 6:
                ProfileInstallerInitializer.a((ProfileInstallerInitializer) target, (Context) argument);
                return;
            case 7:
                MaxAdViewImpl.c((MaxAdViewImpl) target, (s2_2) argument);
                return;
            case 8:
                MaxFullscreenAdImpl.f((MaxFullscreenAdImpl) target, (String) argument);
                return;
            case 9:
                com.applovin.impl.sdk.k.n((com.applovin.impl.sdk.k) target, (AppLovinSdkInitializationConfiguration) argument);
                return;
            case 10:
                i0_2 payload = (i0_2) argument;
                K_2$b.c((com.vungle.ads.K_2) target, payload);
                return;
            case 11:
                com.vungle.ads.internal.platform.a_2.a((com.vungle.ads.internal.platform.a_2) target, (Consumer) argument);
                return;
            // Reached by every kind other than 0 to 11, for example 12 or -1, so an unexpected
            // kind ends in the ConstraintTrackingWorker cast.
            default:
                ConstraintTrackingWorker.c((ConstraintTrackingWorker) target, (futures.ListenableResult) argument);
                return;
        }
    }
}
