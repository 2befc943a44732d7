/*
 * Adapts the platform Animatable2 callback to a subclassable object. Subclasses override the no-op
 * start and end hooks, and getPlatformCallback supplies one lazily built platform callback that
 * forwards both events to them.
 */
package unnamed;

import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

public abstract class AnimationCallbackHelper {

    public Animatable2.AnimationCallback mPlatformCallback;

    public void onAnimationStart(Drawable drawable) {
    }

    public void onAnimationEnd(Drawable drawable) {
    }

    public Animatable2.AnimationCallback getPlatformCallback() {
        // The callback is built once and cached, so every caller gets the same instance and can
        // unregister exactly what it registered.
        if (mPlatformCallback == null) {
            mPlatformCallback = new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationStart(android.graphics.drawable.Drawable drawable) {
                    AnimationCallbackHelper.this.onAnimationStart(drawable);
                }

                @Override
                public void onAnimationEnd(android.graphics.drawable.Drawable drawable) {
                    AnimationCallbackHelper.this.onAnimationEnd(drawable);
                }
            };
        }
        return mPlatformCallback;
    }
}
