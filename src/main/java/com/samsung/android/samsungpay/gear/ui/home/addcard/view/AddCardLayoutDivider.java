/*
 * A row holding only a divider with background, inflated in the constructor without attaching to
 * the parent and then added as this layout's single child.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.view;

import android.content.Context;
import android.view.LayoutInflater;

import com.samsung.android.samsungpay.gear.R;

public class AddCardLayoutDivider extends AddCardBaseLayout {
    public AddCardLayoutDivider(Context context) {
        super(context);
        inflateDivider();
    }

    public final void inflateDivider() {
        addView(((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.spay_list_divider_with_background, this, false));
    }
}
