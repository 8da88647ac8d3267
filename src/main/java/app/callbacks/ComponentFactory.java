/*
 * Acts as a provider whose get() result depends on the kind fixed at construction: kinds 0 and 1
 * read a field and return null, and any other kind wraps a newly made four-thread pool in an
 * executors.SchedulingExecutorService.
 */
package app.callbacks;

import android.os.StrictMode;

import com.google.android.gms.common.util.Clock;
import com.google.firebase.concurrent.ExecutorsRegistrar;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class ComponentFactory implements inject.Provider {
    public final int kind;

    public ComponentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // The value is unused; the read only initializes the class.
                com.google.firebase.messaging.a_2 messagingField = FirebaseMessaging.l;
                return null;
            case 1:
                Clock clock = timing.ClockHolder.clock;
                return null;
            default:
                components.Lazy<ScheduledExecutorService> lazyExecutor = ExecutorsRegistrar.a;
                // Only penaltyLog is set, so violations of these three checks are logged rather
                // than fatal; the finished policy goes to the thread factory.
                StrictMode.ThreadPolicy.Builder detectNetwork = new StrictMode.ThreadPolicy.Builder().detectNetwork();
                detectNetwork.detectResourceMismatches();
                detectNetwork.detectUnbufferedIo();
                // Nothing is cached, so every get() call for a default kind creates another pool.
                return new executors.SchedulingExecutorService(Executors.newFixedThreadPool(4, new executors.NamedThreadFactory("Firebase Background", 10, detectNetwork.penaltyLog().build())), ExecutorsRegistrar.d.get());
        }
    }
}
