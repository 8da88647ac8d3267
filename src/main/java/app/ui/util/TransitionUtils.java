/*
 * Adds each list element to a TransitionSet in list order; an empty list adds nothing, and a
 * non-Transition element throws ClassCastException.
 */
package app.ui.util;

import androidx.transition.Transition;
import androidx.transition.TransitionSet;

import java.util.ArrayList;

public final class TransitionUtils {
    public static final void addTransitions(TransitionSet set, ArrayList transitions) {
        for (Object transition : transitions) {
            set.addTransition((Transition) transition);
        }
    }
}
