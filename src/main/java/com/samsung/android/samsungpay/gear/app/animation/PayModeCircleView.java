/*
 * Concrete pulse view that sets its animation parameters right before starting. It reads the
 * circle size from dimension resources, fixes endScale at 1, and delays the second pulse pair by
 * 1330 ms. All of these must be set before super.start, which reads them when building the
 * animators.
 */
package com.samsung.android.samsungpay.gear.app.animation;

import android.content.Context;
import android.util.AttributeSet;

import com.samsung.android.samsungpay.gear.R;

public class PayModeCircleView extends CommonPayModeCircleView {
    public PayModeCircleView(Context context) {
        super(context);
    }

    public PayModeCircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PayModeCircleView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    @Override
    public void start(int firstDrawableId, int secondDrawableId) {
        endScale = 1.0f;
        circleWidth = (float) getResources().getDimensionPixelSize(R.dimen.payment_mode_ripple_circle_width);
        circleHeight = (float) getResources().getDimensionPixelSize(R.dimen.payment_mode_ripple_circle_height);
        // A 1330 ms delay means the second pair begins as the first pair's fade-out starts, since
        // 1330 ms is the fade-out length.
        secondPulseDelay = 1330;
        super.start(firstDrawableId, secondDrawableId);
    }
}
