// Stand-in for EventBus's Android HandlerPoster (org.greenrobot:eventbus, an AAR): posts each
// event for a main-thread subscription to the looper and delivers it there.
package org.greenrobot.eventbus;

import android.os.Handler;
import android.os.Looper;

public class HandlerPoster implements Poster {
    private final EventBus eventBus;
    private final Handler handler;

    public HandlerPoster(EventBus eventBus, Looper looper) {
        this.eventBus = eventBus;
        this.handler = new Handler(looper);
    }

    @Override
    public void enqueue(Subscription subscription, Object event) {
        final PendingPost pendingPost = PendingPost.obtainPendingPost(subscription, event);
        // Each event is posted as its own message, whereas EventBus's own poster drains a queue in
        // batches.
        handler.post(() -> eventBus.invokeSubscriber(pendingPost));
    }
}
