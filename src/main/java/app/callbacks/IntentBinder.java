/*
 * Lets code bound within the same app hand an intent to the messaging service. The intent runs on
 * the service's executor, and when it completes the outcome goes to a ResultListener built around
 * the original envelope.
 */
package app.callbacks;

import android.content.Intent;
import android.os.Binder;
import android.os.Process;
import android.util.Log;

import com.google.android.gms.tasks.TaskCompletionSource;

public final class IntentBinder extends Binder
{
    public final ServiceCallbacks service;

    public IntentBinder(ServiceCallbacks service)
    {
        this.service = service;
    }


    public final void handleIntent(MessageModels.IntentEnvelope envelope)
    {
        // Calls from any process whose uid differs from this app's are rejected before the intent
        // is touched.
        if(getCallingUid() != Process.myUid())
            throw new SecurityException("Binding only allowed within app");
        if (Log.isLoggable("FirebaseMessaging", Log.DEBUG))
            Log.d("FirebaseMessaging", "service received new intent via bind strategy");

        Intent intent = envelope.intent;

        MessagingService messagingService = service.outer;
        // The IntentTask receives this source, and the completion listener fires only once the
        // source's task completes.
        TaskCompletionSource<Void> completionSource = new TaskCompletionSource<>();
        messagingService.executor.execute(new IntentTask(messagingService, intent, completionSource, 0));
        completionSource
                .getTask()
                .addOnCompleteListener(
                                    new androidx.media3.exoplayer.offline.a_2(),
                                    new ResultListener(envelope, 0));
    }
}
