/*
 * Mirrors page indices under a right-to-left locale, so callers keep using left-to-right
 * positions. Both setters mirror the index on the way in, and getCurrentItem mirrors it on the way
 * out.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import unnamed.SpayCommonUtils;

public class CustomViewPager extends ViewPager {
    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(getMirroredIndex(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return getMirroredIndex(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(getMirroredIndex(item));
    }

    /**
     * With RTL and 5 pages, index 1 becomes 5 - 1 - 1 = 3, and 3 maps back to 1. Negative indices
     * pass through unchanged, and a missing adapter yields 0.
     */
    public final int getMirroredIndex(int index) {
        return index >= 0 && SpayCommonUtils.isRtlLocale()
                ? getAdapter() == null ? 0 : getAdapter().getCount() - index - 1 : index;
    }
}
