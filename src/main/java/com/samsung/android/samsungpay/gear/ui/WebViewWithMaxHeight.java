/*
 * A WebView whose height can be capped by a maximum taken from layout attributes or set in code.
 * onMeasure clamps the incoming height to that maximum, measures with AT_MOST and writes the
 * height into the layout params. A maximum of zero or less leaves measuring unchanged.
 */
package com.samsung.android.samsungpay.gear.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.webkit.WebView;

import unnamed.AttrIdTables;
import unnamed.WpLogger;

public class WebViewWithMaxHeight extends WebView {
    public static int NO_LIMIT = -1;

    public int maxHeight = NO_LIMIT;

    public WebViewWithMaxHeight(Context context) {
        super(context);
    }

    public WebViewWithMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AttrIdTables.webViewMaxHeightAttrs);
        // Index 0 defaults to 0 when the attribute is absent, and 0 means no cap.
        setMaxHeight(mTypedArray.getDimensionPixelSize(0, 0));
        mTypedArray.recycle();
    }

    public WebViewWithMaxHeight(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, AttrIdTables.webViewMaxHeightAttrs);
        setMaxHeight(mTypedArray.getDimensionPixelSize(0, 0));
        mTypedArray.recycle();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a maximum of 600, a height spec of 900 becomes 600 AT_MOST and a spec of 400 stays
        // 400 AT_MOST.
        if (maxHeight > 0) {
            try {
                int hegihtSize = MeasureSpec.getSize(heightMeasureSpec);
                if (maxHeight != NO_LIMIT) {
                    if (hegihtSize > maxHeight) {
                        WpLogger.logAsVerbose("WebViewWithMaxHeight", "hegihtSize : " + hegihtSize + ", maxHeight : " + maxHeight);
                        hegihtSize = maxHeight;
                    }
                }
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(hegihtSize, MeasureSpec.AT_MOST);
                // Throws if the view has no layout params yet; finally still measures, using the
                // spec already rewritten above.
                getLayoutParams().height = hegihtSize;
            } catch (Exception e) {
                WpLogger.logDebug("WebViewWithMaxHeight", "onMesure) Error : " + e.getMessage());
            } finally {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
