/*
 * Runs one deferred action on a target object, with `type` choosing which action. Case 0 handles a
 * timed-out intent: it logs a warning and releases the task waiting on that intent. The other
 * numbered cases each cast the target and call a single helper or method on it. Any unlisted type
 * falls to the default dispatch.
 */
package app.callbacks;

import android.content.Context;
import android.util.Log;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ComputableLiveData;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.profileinstaller.ProfileInstallerInitializer;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.QueryInterceptorDatabase;
import androidx.room.QueryInterceptorStatement;
import androidx.work.CoroutineWorker;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.applovin.impl.c2_2;
import com.applovin.impl.f3_2;
import com.applovin.impl.mediation.ads.MaxAdViewImpl;
import com.applovin.impl.r1_2;
import com.applovin.impl.s3_2;
import com.applovin.impl.w3_2;
import com.applovin.mediation.nativeAds.adPlacer.MaxAdPlacer;
import com.google.android.material.datepicker.DateSelector;
import com.vungle.ads.K_2$b;
import dispatch.DispatchTarget;

public final class DispatchRunnable implements Runnable
{
    /**
     * Values 0 to 19 have their own cases. Any other value treats the target as a DispatchTarget.
     */
    public final int type;
    public final Object target;

    public DispatchRunnable(Object o, int k)
    {
        type = k;
        target = o;
    }

    public final void run()
    {
        switch (type)
        {
            // In an arrow switch the position of `default` has no effect, so it only catches
            // values with no matching case.
            default -> DispatchTarget.dispatch((DispatchTarget) target);
            case 0 -> {
                        MessageModels.IntentEnvelope envelope =
                                                        (MessageModels.IntentEnvelope) target;
                        StringBuilder builder = new StringBuilder(69);
                        builder.append("Service took too long to process intent: ");
                        builder.append(envelope.intent.getAction());
                        builder.append(" finishing.");
                        Log.w("FirebaseMessaging", builder.toString());
                        // `trySetResult` does nothing if the task is already complete, so a
                        // timeout that races with normal completion does not throw.
                        envelope.taskSource.trySetResult(null);
            }
            // Collapses any expanded action view on the target toolbar.
            case 1 -> ((Toolbar) target).collapseActionView();
            case 2 -> ComputableLiveData.a((ComputableLiveData) target);
            case 3 -> PreloadMediaSource.c((PreloadMediaSource) target);
            case 4 -> ProfileInstallerInitializer.b((Context) target);
            case 5 -> MultiInstanceInvalidationClient.b((MultiInstanceInvalidationClient) target);
            case 6 -> QueryInterceptorDatabase.d((QueryInterceptorDatabase) target);
            case 7 -> QueryInterceptorStatement.c((QueryInterceptorStatement) target);
            case 8 -> CoroutineWorker.a((CoroutineWorker) target);
            case 9 -> AppLovinFullscreenActivity.b((AppLovinFullscreenActivity) target);
            case 10 -> com.applovin.impl.adview.a_2.u((com.applovin.impl.adview.a_2) target);
            case 11 -> c2_2.c((c2_2) target);
            case 12 -> f3_2.d((f3_2) target);
            case 13 -> MaxAdViewImpl.n((MaxAdViewImpl) target);
            case 14 -> r1_2.j((r1_2) target);
            case 15 -> s3_2.c((s3_2) target);
            case 16 -> w3_2.a((w3_2) target);
            case 17 -> MaxAdPlacer.c((MaxAdPlacer) target);
            // The target must be an EditText here, not a date selector.
            case 18 -> DateSelector.a((EditText) target);
            case 19 -> K_2$b.a((com.vungle.ads.K_2) target);
            }
    }
}
