/*
 * Adds no behavior of its own: its three constructors pass the context, attributes and style
 * argument straight to AbstractRegCardInfoCardLayout, whose behavior it takes unchanged.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view;

import android.content.Context;
import android.util.AttributeSet;

public class RegCardInfoPasswordLayout extends AbstractRegCardInfoCardLayout {
    public RegCardInfoPasswordLayout(Context context) {
        super(context);
    }

    public RegCardInfoPasswordLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RegCardInfoPasswordLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
