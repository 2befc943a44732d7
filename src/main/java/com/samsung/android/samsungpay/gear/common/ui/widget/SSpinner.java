/*
 * Spinner whose setSelection overloads also report a re-selection of the current position. They
 * forward the position to the adapter whenever the adapter implements PositionSelectionListener.
 */
package com.samsung.android.samsungpay.gear.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

import unnamed.PositionSelectionListener;

@SuppressLint("AppCompatCustomView")
public class SSpinner extends Spinner {

    public SSpinner(Context context) {
        super(context);
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // This is compared before the super call, since afterwards the two positions would always
        // match.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);
        // Spinner does not notify the listener when the position is unchanged, so that case is
        // sent here directly. For example, with 2 selected, setSelection(2) calls onItemSelected
        // with 2, while setSelection(3) is left to Spinner's own notification.
        if (getOnItemSelectedListener() != null && sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
        // The adapter hears about every call, whether the position changed or not.
        if (getAdapter() instanceof PositionSelectionListener) {
            ((PositionSelectionListener) getAdapter()).onPositionSelected(position);
        }
    }

    public SSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setSelection(int position) {
        // Same steps as the two-argument overload.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);
        if (getOnItemSelectedListener() != null && sameSelected) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
        if (getAdapter() instanceof PositionSelectionListener) {
            ((PositionSelectionListener) getAdapter()).onPositionSelected(position);
        }
    }
}
