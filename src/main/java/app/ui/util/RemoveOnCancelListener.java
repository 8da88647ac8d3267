/*
 * Animator listener that removes its item from a registry's entries when the animation is
 * cancelled; start, repeat and end are ignored.
 */
package app.ui.util;

import android.animation.Animator;

public final class RemoveOnCancelListener implements Animator.AnimatorListener {
    public final AnimationRegistry set;
    public final p4.l_2 item;

    public RemoveOnCancelListener(AnimationRegistry set, p4.l_2 item) {
        this.set = set;
        this.item = item;
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
        // Android also calls onAnimationEnd after a cancel, but this listener acts only on the
        // cancel callback.
        this.set.entries.remove(this.item);
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
    }
}
