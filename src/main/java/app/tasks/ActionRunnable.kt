/*
 * Runs one fixed action on target, chosen by kind when run is called. The target must have the
 * type its kind casts to, or run throws ClassCastException. A kind outside 0 to 10 does nothing.
 */
package app.tasks

import android.net.Uri
import android.util.Log

import androidx.activity.ComponentDialog
import androidx.appcompat.app.ActionBar
import androidx.lifecycle.lifecycleScope
import androidx.room.QueryInterceptorDatabase
import androidx.room.RoomTrackingLiveData
import androidx.work.multiprocess.RemoteCoroutineWorker

import com.vungle.ads.r_2
import com.telmerex.videovelocity.activity.ExportActivity

import coroutines.Launcher
import exporting.ExportStep
import happymoment.HappyMomentJob
import logging.AppLogger
import screens.ItemListPage

import java.io.File
import java.util.Objects
import java.util.concurrent.ExecutorService

class ActionRunnable(val target: Any, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> (target as InstallationManager).syncRegistration()
            1 -> ComponentDialog.a(target as ComponentDialog)
            2 -> QueryInterceptorDatabase.c(target as QueryInterceptorDatabase)
            3 -> RoomTrackingLiveData.a(target as RoomTrackingLiveData<*>)
            4 -> RemoteCoroutineWorker.b(target as RemoteCoroutineWorker)
            5 -> com.applovin.impl.mediation.h_2.k(target as com.applovin.impl.mediation.h_2)
            6 -> com.applovin.impl.sdk.d.c(target as com.applovin.impl.sdk.d)
            7 -> com.applovin.impl.sdk.k.j(target as com.applovin.impl.sdk.k)
            8 -> r_2.b(target as r_2)
            9 -> com.vungle.ads.internal.presenter.d.g(target as com.vungle.ads.internal.presenter.d)
            10 -> {
                val page = target as ItemListPage
                // Visibility 0 (View.VISIBLE) shows the content while the adapter has items; 8
                // (View.GONE) removes it from layout when the adapter is empty.
                page.contentView.setVisibility(if (page.adapter.getItemCount() != 0) 0 else 8)
            }
        }
    }
}
