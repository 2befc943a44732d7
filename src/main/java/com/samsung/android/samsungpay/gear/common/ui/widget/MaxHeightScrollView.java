/*
 * ScrollView that always measures against its own maxHeight instead of the height its parent
 * offers. The value comes from a max-height attribute when an AttributeSet is given outside the
 * layout editor's edit mode, and stays 0 otherwise.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import unnamed.AttrIdTables;

public class MaxHeightScrollView extends ScrollView {
    public int maxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, AttrIdTables.maxHeightAttrs);
            // A missing attribute falls back to 200 px.
            maxHeight = array.getDimensionPixelSize(0, 200);
            array.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's spec is replaced outright with AT_MOST maxHeight, so the content can be
        // shorter than the cap but never taller. With maxHeight 0 the height is at most 0.
        int heightMode = MeasureSpec.AT_MOST;
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (!isInEditMode()) {
            loadAttributes(context, attrs);
        }
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            loadAttributes(context, attrs);
        }
    }
}
