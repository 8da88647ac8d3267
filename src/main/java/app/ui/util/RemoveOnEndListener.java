/*
 * Animator listener that removes its item from a registry's entries once the animation ends; the
 * other callbacks do nothing.
 */
package app.ui.util;

import android.animation.Animator;

public final class RemoveOnEndListener implements Animator.AnimatorListener {
    public final AnimationRegistry set;
    public final p4.l_2 item;

    public RemoveOnEndListener(AnimationRegistry set, p4.l_2 item) {
        this.set = set;
        this.item = item;
    }

    @Override
    public final void onAnimationCancel(Animator animator) {
    }

    @Override
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override
    public final void onAnimationStart(Animator animator) {
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        // Android calls onAnimationEnd after a cancel as well, so a cancelled animation also
        // removes the item.
        this.set.entries.remove(this.item);
    }
}
