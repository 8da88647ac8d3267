/*
 * Adapts one stored target object to many single-method callback interfaces, so that one class can
 * stand in wherever any of them is expected. Each interface method casts `target` to the type it
 * needs and forwards to a helper. `apply` and `invoke` also use `type` to choose between two
 * helpers. The other methods ignore `type`. Passing a target that does not match the method that
 * gets called fails with a ClassCastException only when that method runs.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.arch.core.util.Function;
import androidx.core.view.accessibility.AccessibilityManagerCompat;
import androidx.media3.common.util.ListenerSet;
import androidx.media3.exoplayer.analytics.AnalyticsListener;
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.preload.BasePreloadManager;
import androidx.media3.exoplayer.source.preload.PreloadManagerListener;
import androidx.preference.PreferenceManager;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.work.impl.WorkDatabase;

import appinterfaces.Callbacks;
import com.applovin.impl.v4_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.search.SearchBar;
import com.telmerex.videovelocity.activity.EditorActivity;
import com.telmerex.videovelocity.activity.MainActivity;
import continuations.TaskContinuation;

import io.appmetrica.analytics.coreapi.internal.backport.FunctionWithThrowable;
import io.appmetrica.analytics.coreapi.internal.servicecomponents.ActivationBarrierCallback;
import io.appmetrica.analytics.impl.b6;
import tasks.TaskPair;
import utils.PathUtils;

import java.util.ArrayList;
import java.util.List;

/* lambda implementation delegator */
public final class DelegatingCallback
        implements OnCompleteListener,
                    SuccessContinuation,
                    FunctionWithThrowable,
                    ListenerSet.Event,
                    SupportSQLiteOpenHelper.Factory,
                    Callbacks.ResultMapper,
                    Function,
                    AccessibilityManagerCompat.TouchExplorationStateChangeListener,
                    ActivationBarrierCallback,
                    ActivityResultCallback
{

    /**
     * Only `apply` (3 versus anything else) and `invoke` (4 versus anything else) read this
     * selector.
     */
    public final int type;
    /**
     * Cast anew on each call, so one instance can only serve the callbacks whose cast its target
     * satisfies.
     */
    public final Object target;

    public DelegatingCallback(Object o, int type)
    {
        this.type = type;
        target = o;
    }


    /**
     * Returns the target list itself, not a copy, so changes made by the caller show up in the
     * stored list.
     */
    @Override
    public List getItems()
    {
        return (ArrayList)target;
    }

    @Override
    public Object apply(Object o)
    {
        // Type 3 expects a LocationManager argument. Every other value, 0 included, falls to the
        // default branch and expects the other argument type.
        return switch (type) {
            case 3 -> io.appmetrica.analytics.location.impl.u_2.a((io.appmetrica.analytics.location.impl.u_2) target, (LocationManager) o);
            default -> com.applovin.impl.sdk.ad.b.f((com.applovin.impl.sdk.ad.b) target, (v4_2) o);
        };
    }

    /**
     * Treats the target as a Context and passes it with the given configuration to the work
     * database companion's factory method.
     */
    @Override
    public SupportSQLiteOpenHelper create(SupportSQLiteOpenHelper.Configuration configuration)
    {
        // static helper reached through the companion type
        return ((WorkDatabase.Companion) null).a((Context) target, configuration);
    }


    @Override
    public void invoke(Object o)
    {
        // Type 4 needs an EventTime target and an AnalyticsListener argument. Any other type needs
        // a MediaSource target and a PreloadManagerListener argument.
        switch (type) {
            case 4:
                DefaultAnalyticsCollector.m((AnalyticsListener.EventTime) target, (AnalyticsListener) o);
                break;
            default:
                BasePreloadManager.e((MediaSource) target, (PreloadManagerListener) o);
        }
    }


    /**
     * The task's outcome is never inspected, so the stored intent is handed to `finishIntent`
     * whether the task succeeded, failed or was cancelled.
     */
    @Override
    public void onComplete(Task task)
    {
        MessageUtils.finishIntent((Intent) target);
    }


    @Override
    public void onTouchExplorationStateChanged(boolean enabled)
    {
        // Forwards the new touch-exploration flag to the target search bar unchanged.
        SearchBar.a((SearchBar) target, enabled);
    }


    @Override
    public void onWaitFinished()
    {
        b6.a((b6) target);
    }


    /**
     * The argument is ignored. Only the pair stored as the target drives the result.
     */
    @Override
    public Task then(Object o)
    {
        TaskPair pair = (TaskPair) target;
        Task first = pair.firstSource.getTask();
        Task second = pair.secondSource.getTask();
        // `whenAllComplete` waits for both tasks to finish, failures included. The same two task
        // instances go to the continuation so that it can read each outcome, and it runs on the
        // pair's executor.
        return Tasks.whenAllComplete(first, second).continueWithTask(
                                                                    pair.executor,
                                                                            new TaskContinuation(
                                                                                                pair,
                                                                                                 first,
                                                                                                 second));
    }
}
