/*
 * Adapts one stored trio of kind, target and data to several callback interfaces, and only
 * invoke() branches on kind. create() builds a component from the definition's factory inside a
 * trace section named by data. invoke() forwards a listener event to a static dispatch helper for
 * that kind, and the consent-failure handler attaches the error to a result and ends the consent
 * flow. onPaidEvent and onUserEarnedReward forward ad events, and then() removes a key from a
 * RequestTracker's pending entries under its lock. Each callback casts target and data at call
 * time, so an instance only works for the interfaces that match what it was built with.
 */
package app.callbacks

import android.os.Trace

import androidx.media3.common.Metadata
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.DecoderCounters
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.audio.AudioSink

import com.applovin.mediation.adapters.GoogleMediationAdapter
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.yandex.mobile.ads.impl.ed
import com.yandex.mobile.ads.impl.ky
import com.yandex.mobile.ads.impl.nr0
import com.yandex.mobile.ads.impl.zy

import components.ComponentDefinition
import components.DependencyContainer
import components.InstanceFactory
import consent.ConsentManager
import logging.AppLogger

class EventDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any?,
    @JvmField val data: Any?
) : Continuation<Any?, Any?>,
    InstanceFactory,
    ListenerSet.Event<Any?>,
    OnUserEarnedRewardListener,
    nr0.a_2,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    OnPaidEventListener {

    /**
     * The string goes first here but is stored as data, e.g. EventDispatcher("id", l, 3) equals
     * EventDispatcher(3, l, "id").
     */
    constructor(id: String, listener: Any?, type: Int) : this(type, listener, id)

    override fun create(container: DependencyContainer): Any? {
        val name = data as String
        val definition = target as ComponentDefinition
        // beginSection sits inside try so that endSection in finally still runs when the factory
        // throws, which keeps this thread's trace sections balanced.
        try {
            Trace.beginSection(name)
            return definition.factory.create(container)
        } finally {
            Trace.endSection()
        }
    }

    override fun invoke(o: Any?) {
        // Kinds 2 to 6 pair an EventTime target with a different payload type in data; every other
        // kind casts target to ed.a_2 and data to ky.
        when (kind) {
            2 -> {
                val listener = o as AnalyticsListener?
                DefaultAnalyticsCollector.a(
                    target as AnalyticsListener.EventTime?,
                    data as TrackSelectionParameters?,
                    listener
                )
            }

            3 -> {
                val listener = o as AnalyticsListener?
                DefaultAnalyticsCollector.E(target as AnalyticsListener.EventTime?, data as Metadata?, listener)
            }

            4 -> {
                val listener = o as AnalyticsListener?
                DefaultAnalyticsCollector.D(target as AnalyticsListener.EventTime?, data as DecoderCounters?, listener)
            }

            5 -> {
                val listener = o as AnalyticsListener?
                DefaultAnalyticsCollector.q(
                    target as AnalyticsListener.EventTime?,
                    data as AudioSink.AudioTrackConfig?,
                    listener
                )
            }

            6 -> {
                val listener = o as AnalyticsListener?
                DefaultAnalyticsCollector.l0(target as AnalyticsListener.EventTime?, data as CueGroup?, listener)
            }

            else -> {
                val listener = o as ed?
                zy.X(target as ed.a_2?, data as ky?, listener)
            }
        }
    }

    override fun onConsentFormLoadFailure(formError: FormError) {
        val logger = AppLogger.instance
        logger.tag("x")
        logger.error(formError.message)
        // The error is attached to the result before notifyResult, so the result that call
        // receives already carries it.
        val error = ConsentManager.ConsentError(formError, formError.message)
        val result = target as ConsentManager.ConsentResult
        result.error = error
        val manager = data as ConsentManager
        manager.notifyResult(result)
        manager.finishFlow()
        // inProgress is cleared only after notifyResult and finishFlow return, so if either throws
        // it stays true.
        manager.inProgress = false
    }

    override fun onPaidEvent(adValue: AdValue) {
        val premiumHelper = com.telriro.premiumhelper.e_2.a_2.a()
        // When responseInfo is null, the adapter class name passed on is null as well.
        val adInfo: ResponseInfo? = (target as AdView).responseInfo
        val mediationAdapterClassName = adInfo?.mediationAdapterClassName
        premiumHelper.k.m(data as String?, adValue, mediationAdapterClassName)
    }

    override fun onUserEarnedReward(rewardItem: RewardItem) {
        GoogleMediationAdapter.a(
            target as GoogleMediationAdapter?, data as String?, rewardItem
        )
    }

    override fun then(task: Task<Any?>): Any? {
        val tracker = target as RequestTracker
        val key = data as String?
        synchronized(tracker) {
            tracker.pending.remove(key)
            return task
        }
    }
}
