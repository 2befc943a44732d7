/*
 * ListView whose measured height is capped by a max-height attribute read once at construction.
 * onMeasure shrinks the incoming height spec whenever the cap is tighter than what the parent
 * offers.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ListView;

import unnamed.AttrIdTables;

public class MaxHeightListView extends ListView {
    public final int maxHeight;

    public MaxHeightListView(Context context) {
        this(context, null);
    }

    public MaxHeightListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, AttrIdTables.maxHeightAttrs);
            // A missing attribute gives Integer.MAX_VALUE, which never falls below a spec size, so
            // no cap applies. Without attributes the value is 0, which also disables the cap.
            maxHeight = a.getDimensionPixelSize(0, Integer.MAX_VALUE);
            a.recycle();
        } else {
            maxHeight = 0;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Example: the parent offers 900 px and maxHeight is 600 px, so the spec becomes 600 px
        // with the parent's mode kept.
        if (maxHeight > 0 && maxHeight < heightSize) {
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, heightMode);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
