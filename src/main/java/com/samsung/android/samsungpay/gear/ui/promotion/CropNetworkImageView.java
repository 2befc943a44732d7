package com.samsung.android.samsungpay.gear.ui.promotion;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * Network image of a promotion page. The banner fills the page, so the loaded image is scaled to
 * cover the view and cropped around its center instead of being letterboxed.
 */
public class CropNetworkImageView extends NetworkImageView {

    public CropNetworkImageView(Context context) {
        this(context, null);
    }

    public CropNetworkImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropNetworkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.CENTER_CROP);
    }
}
