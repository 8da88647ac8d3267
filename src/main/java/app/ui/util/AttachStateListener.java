/*
 * Clears the attachment stored for a view once an image view leaves its window.
 */
package app.ui.util;

import android.view.View;
import android.widget.ImageView;

public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final View view;
    public final ImageView imageView;

    public AttachStateListener(View view, ImageView imageView) {
        this.imageView = imageView;
        this.view = view;
    }

    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        // Unregisters itself from imageView, so it must have been added to imageView, then stores
        // null for view through ViewAttachments.
        this.imageView.removeOnAttachStateChangeListener(this);
        ViewAttachments.set(this.view, null);
    }
}
