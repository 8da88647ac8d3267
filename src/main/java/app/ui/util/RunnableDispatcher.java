/*
 * Runnable that performs one action on a target object, chosen by the mode fixed at construction.
 * Mode 0 flushes a pending DeferredUpdater value, and modes 1 to 20 each cast target to one
 * framework or library type and call a single method on it. Every other mode, negative ones
 * included, falls to the default branch. The target must match the type its mode expects,
 * otherwise run throws ClassCastException.
 */
package app.ui.util;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.lifecycle.ComputableLiveData;
import androidx.media3.exoplayer.source.preload.PreloadMediaSource;
import androidx.room.MultiInstanceInvalidationClient;
import androidx.room.QueryInterceptorDatabase;
import androidx.room.QueryInterceptorStatement;

import com.applovin.impl.a8;
import com.applovin.impl.c2_2;
import com.applovin.impl.d0_2;
import com.applovin.impl.v1_2;
import com.applovin.impl.y3_2;
import com.applovin.impl.z0_2;
import com.google.android.material.motion.MaterialBackOrchestrator;
import com.vungle.ads.K_2;
import com.vungle.ads.K_2$b;
import com.vungle.ads.internal.b$a;
import com.vungle.ads.t_2$a;

public final class RunnableDispatcher implements Runnable {
    public final int mode;
    public final Object target;

    public RunnableDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                {
                    // A queued update is re-applied with the stored value and flag true; pending
                    // is then cleared whether or not an update ran, so a repeat run does nothing
                    // until pending is set again.
                    DeferredUpdater updater = (DeferredUpdater) this.target;
                    if (updater.pending) {
                        updater.update(updater.value, true);
                    }
                    updater.pending = false;
                    return;
                }
            case 1:
                ((Toolbar) this.target).invalidateMenu();
                return;
            case 2:
                // Modes 2 to 7 pass target as the only argument to static helpers on androidx
                // classes.
                Carousel.a((Carousel) this.target);
                return;
            case 3:
                ComputableLiveData.b((ComputableLiveData) this.target);
                return;
            case 4:
                PreloadMediaSource.d((PreloadMediaSource) this.target);
                return;
            case 5:
                MultiInstanceInvalidationClient.a((MultiInstanceInvalidationClient) this.target);
                return;
            case 6:
                QueryInterceptorDatabase.g((QueryInterceptorDatabase) this.target);
                return;
            case 7:
                QueryInterceptorStatement.f((QueryInterceptorStatement) this.target);
                return;
            case 8:
                // Here target must be of the sdk.k type, not a8, although the helper belongs to
                // a8.
                a8.e((com.applovin.impl.sdk.k) this.target);
                return;
            case 9:
                c2_2.b((c2_2) this.target);
                return;
            case 10:
                d0_2.i((d0_2) this.target);
                return;
            case 11:
                com.applovin.impl.sdk.l_2.b((com.applovin.impl.sdk.l_2) this.target);
                return;
            case 12:
                v1_2.H((v1_2) this.target);
                return;
            case 13:
                y3_2.s((y3_2) this.target);
                return;
            case 14:
                z0_2.i((z0_2) this.target);
                return;
            case 15:
                ((MaterialBackOrchestrator) this.target).startListeningForBackCallbacksWithPriorityOverlay();
                return;
            case 16:
                // Target must be an executor.g_2, although the helper belongs to n_2.
                com.vungle.ads.n_2.b((com.vungle.ads.internal.executor.g_2) this.target);
                return;
            case 17:
                t_2$a.f((com.vungle.ads.t_2) this.target);
                return;
            case 18:
                K_2$b.f((K_2) this.target);
                return;
            case 19:
                b$a.c((com.vungle.ads.internal.b) this.target);
                return;
            case 20:
                com.vungle.ads.internal.presenter.d.e((com.vungle.ads.internal.presenter.d) this.target);
                return;
            default:
                ((io.appmetrica.analytics.impl.e_2) this.target).a();
                return;
        }
    }
}
