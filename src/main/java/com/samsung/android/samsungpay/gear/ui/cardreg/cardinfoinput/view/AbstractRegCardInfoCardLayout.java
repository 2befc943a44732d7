/*
 * Base class for the card-info input sections. Each subclass is a LinearLayout that finds its
 * child views and attaches listeners in initViews, and those listeners report to the fragment's
 * presenter. initialize runs prepare before initViews, so state that prepare sets up exists before
 * any listener touches it. setFragment has to be called before initialize wherever a subclass
 * reads the fragment while it attaches listeners.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.AbstractRegCardInfoFragment;

public abstract class AbstractRegCardInfoCardLayout extends LinearLayout {
    public AbstractRegCardInfoFragment fragment;
    public SparseArray<Boolean> errorFlags;

    public AbstractRegCardInfoCardLayout(Context context) {
        super(context);
    }

    public AbstractRegCardInfoCardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractRegCardInfoCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void initViews() {
    }

    public void prepare() {
    }

    /**
     * Replaces the whole map with a new one holding keys 0 to 4, each set to false, so any flags
     * set earlier are dropped.
     */
    public void resetErrorFlags() {
        this.errorFlags = new SparseArray<>();
        this.errorFlags.put(0, false);
        this.errorFlags.put(1, false);
        this.errorFlags.put(2, false);
        this.errorFlags.put(3, false);
        this.errorFlags.put(4, false);
    }

    public void initialize() {
        prepare();
        initViews();
    }

    public void setFragment(AbstractRegCardInfoFragment fragment) {
        this.fragment = fragment;
    }
}
