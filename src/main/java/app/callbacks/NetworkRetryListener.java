/*
 * Checks the held state on each event and, only when state.a() returns true, calls f() on the
 * state's this$0.
 */
package app.callbacks;

import com.google.firebase.messaging.FirebaseMessaging;

public final class NetworkRetryListener implements events.EventHandler {
    public final FirebaseMessaging.a_2 state;

    public NetworkRetryListener(FirebaseMessaging.a_2 state) {
        this.state = state;
    }

    @Override
    public final void handle(events.Event event) {
        FirebaseMessaging.a_2 state = this.state;
        if (state.a()) {
            com.google.firebase.messaging.a_2 ignored = FirebaseMessaging.l;
            state.this$0.f();
        }
    }
}
