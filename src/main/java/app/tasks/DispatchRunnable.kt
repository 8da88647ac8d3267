/*
 * Runs one deferred action chosen by kind, casting target to the type that kind needs. Kind 0
 * syncs an installation entry: it reads the stored entry under locks, registers or refreshes it
 * without holding them, writes the result back under the same locks, then notifies ID listeners
 * and reports success or failure. Any kind not matched falls through to running target as a
 * scheduled job.
 */
package app.tasks

import android.text.TextUtils

import androidx.core.widget.ContentLoadingProgressBar
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.media3.exoplayer.video.PlaybackVideoGraphWrapper
import androidx.work.impl.background.systemalarm.DelayMetCommandHandler

import com.applovin.impl.communicator.CommunicatorMessageImpl
import com.applovin.impl.communicator.MessagingServiceImpl
import com.applovin.impl.k2_2
import com.applovin.impl.s3_2
import com.applovin.impl.v1_2
import com.applovin.impl.y3_2
import com.applovin.impl.y7
import com.applovin.impl.z0_2
import com.google.android.material.search.SearchView
import com.google.android.material.timepicker.MaterialTimePicker

import io.appmetrica.analytics.impl.j2

import jobs.ScheduledJob
import persistence.InstallationStore
import viewapi.VisibilityObserver
import views.VisibilityTracker

import java.io.IOException

class DispatchRunnable(val target: Any, val kind: Int) : Runnable {

    // Atalho para executar uma callback sem argumentos (tipo 1)
    constructor(callback: () -> Any?) : this(callback, 1)

    override fun run() {
        when (kind) {
            0 -> {
                val manager = target as InstallationManager
                val lock = InstallationManager.LOCK
                // LOCK excludes other threads, and the file lock from ProcessLock covers other
                // processes. The file lock may be null and is released in finally even when
                // reading throws.
                val entry = synchronized(lock) {
                    val app = manager.app
                    app.ensureActive()
                    val fileLock = ProcessLock.acquire(app.context)
                    try {
                        manager.store.read()
                    } finally {
                        fileLock?.release()
                    }
                }

                // Entries in error or unregistered status are registered anew. Other entries are
                // refreshed only when the checker asks for it; otherwise the method returns early
                // without writing or notifying. This step runs outside both locks.
                val updated = try {
                    if (entry.registrationStatus() == InstallationStore.Status.REGISTER_ERROR) {
                        manager.registerEntry(entry)
                    } else if (entry.registrationStatus() == InstallationStore.Status.UNREGISTERED) {
                        manager.registerEntry(entry)
                    } else {
                        if (!manager.tokenChecker.needsRefresh(entry)) {
                            return
                        }
                        manager.refreshToken(entry)
                    }
                } catch (e: InstallationException) {
                    // A failed register or refresh is reported and nothing is written, so the
                    // stored entry stays as it was read.
                    manager.notifyFailure(e)
                    return
                }

                // Takes the same lock pair as the read before writing the result.
                synchronized(lock) {
                    val app = manager.app
                    app.ensureActive()
                    val fileLock = ProcessLock.acquire(app.context)
                    try {
                        manager.store.write(updated)
                    } finally {
                        fileLock?.release()
                    }
                }

                synchronized(manager) {
                    // Listeners hear only of a real ID change between the read entry and the
                    // updated one; TextUtils.equals also compares null IDs.
                    if (manager.idListeners.size != 0 && !TextUtils.equals(entry.id, updated.id)) {
                        for (listener in manager.idListeners) {
                            listener.onIdChanged()
                        }
                    }
                }

                // Only a registered result replaces the cached ID.
                if (updated.registrationStatus() == InstallationStore.Status.REGISTERED) {
                    val updatedId = updated.id
                    synchronized(manager) {
                        manager.cachedId = updatedId
                    }
                }

                // A registration error fails with InstallationException. NOT_GENERATED or
                // ATTEMPT_MIGRATION status fails with an IOException asking for a retry. Anything
                // else is delivered as the result.
                if (updated.registrationStatus() == InstallationStore.Status.REGISTER_ERROR) {
                    manager.notifyFailure(InstallationException())
                } else if (updated.status == InstallationStore.Status.NOT_GENERATED ||
                    updated.status == InstallationStore.Status.ATTEMPT_MIGRATION) {
                    manager.notifyFailure(IOException("Installation ID could not be validated with the Firebase servers (maybe it was deleted). Firebase Installations will need to create a new Installation ID and auth token. Please retry your last request."))
                } else {
                    manager.notifyResult(updated)
                }
            }
            // Calls the function given to the secondary constructor and discards its return value.
            1 -> (target as () -> Any?).invoke()
            2 -> {
                val tracker = target as VisibilityTracker
                // Every observer is notified before dispatchPending is cleared.
                for (observer in tracker.dispatcher.observers) {
                    (observer as VisibilityObserver).onVisibilityChanged()
                }
                tracker.dispatchPending = false
            }
            3 -> ContentLoadingProgressBar.d(target as ContentLoadingProgressBar)
            4 -> DefaultAnalyticsCollector.R(target as DefaultAnalyticsCollector)
            5 -> DefaultPreloadManager.h(target as DefaultPreloadManager)
            6 -> PlaybackVideoGraphWrapper.b(target as PlaybackVideoGraphWrapper)
            7 -> DelayMetCommandHandler.a(target as DelayMetCommandHandler)
            8 -> MessagingServiceImpl.d(target as CommunicatorMessageImpl)
            9 -> (target as k2_2).notifyDataSetChanged()
            10 -> s3_2.a(target as s3_2)
            11 -> v1_2.D(target as v1_2)
            12 -> y3_2.i(target as y3_2)
            13 -> y7.d(target as y7)
            14 -> z0_2.f(target as z0_2)
            15 -> (target as SearchView).requestFocusAndShowKeyboardIfNeeded()
            16 -> MaterialTimePicker.a(target as MaterialTimePicker)
            17 -> com.monetization.ads.mediation.banner.e_2.b(target as com.monetization.ads.mediation.banner.d)
            18 -> com.vungle.ads.internal.load.c.a(target as com.vungle.ads.internal.load.c)
            19 -> com.vungle.ads.internal.presenter.d.h(target as com.vungle.ads.internal.presenter.d)
            20 -> j2.a(target as j2)
            else -> ScheduledJob.execute(target as ScheduledJob)
        }
    }
}
