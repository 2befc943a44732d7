/*
 * Computes a start delay for a view in a transition from how far its center lies from the
 * transition epicenter, or from the scene root's on-screen center when there is no epicenter,
 * scaled by the transition duration.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.transition.Transition;

public class CenterDistancePropagation extends ne5 {
    /**
     * Divides the delay: at the default 3, a view a full scene-root diagonal away waits a third of
     * the duration.
     */
    public float mPropagationSpeed;

    public CenterDistancePropagation() {
        mPropagationSpeed = 3f;
    }

    @Override
    public long c(ViewGroup sceneRoot, Transition transition,
                  k45 startValues, k45 endValues) {
        // Returns no delay when neither set of values exists.
        if (startValues == null && endValues == null) {
            return 0;
        }
        int directionMultiplier = 1;
        Rect epicenter;
        int[] pos = new int[2];
        int viewCenterX;
        int viewCenterY;

        // Views that stay visible at the start are measured from the start values and counted backwards.
        if (endValues == null || e(startValues) == View.VISIBLE) {
            viewCenterX = f(startValues);
            viewCenterY = g(startValues);
            directionMultiplier = -1;
        } else {
            viewCenterX = f(endValues);
            viewCenterY = g(endValues);
        }

        epicenter = transition.getEpicenter();
        final int centerX;
        final int centerY;
        if (epicenter != null) {
            centerX = epicenter.centerX();
            centerY = epicenter.centerY();
        } else {
            sceneRoot.getLocationOnScreen(pos);
            // The width is halved with integer division before the float translation is added, and
            // the sum is then rounded.
            centerX = Math.round(pos[0] + (sceneRoot.getWidth() / 2)
                    + sceneRoot.getTranslationX());
            centerY = Math.round(pos[1] + (sceneRoot.getHeight() / 2)
                    + sceneRoot.getTranslationY());
        }

        float distance = distance(viewCenterX, viewCenterY, centerX, centerY);
        float maxDistance = distance(0, 0, sceneRoot.getWidth(), sceneRoot.getHeight());
        float distanceFraction = distance / maxDistance;

        long duration = transition.getDuration();
        if (duration < 0) {
            duration = 300;
        }
        // Example: duration 300, speed 3 and fraction 0.5 give 300 × 1 / 3 × 0.5 = 50, and with
        // multiplier -1 the result is -50.
        return Math.round((duration * directionMultiplier / mPropagationSpeed * distanceFraction));
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        float x = x2 - x1;
        float y = y2 - y1;
        return (float) Math.sqrt(x * x + y * y);
    }
}
