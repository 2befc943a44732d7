/*
 * Loads an Interpolator from an animation resource id by handing the context and id straight to
 * AnimationUtils.loadInterpolator.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class AnimationInterpolators {

    public static Interpolator loadInterpolator(Context context, int interpolator) {
        return AnimationUtils.loadInterpolator(context, interpolator);
    }
}
