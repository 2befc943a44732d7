/*
 * An abstract strategy with three hooks: captureValues records a view's values, createAnimator
 * takes start and end values and returns a long, and getTransitionProperties names the properties
 * involved.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.transition.Transition;

public abstract class TransitionStrategy {

	public abstract void captureValues(TransitionValues transitionValues);

	public abstract long createAnimator(ViewGroup viewGroup, Transition transition, TransitionValues transitionValues,
								 TransitionValues transitionValues2);

	public abstract String[] getTransitionProperties();
}
