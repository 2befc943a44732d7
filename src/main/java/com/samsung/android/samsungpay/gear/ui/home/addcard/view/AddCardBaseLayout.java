/*
 * Base row for the add-card list that carries an integer ID, with -999 as the marker for no ID;
 * hasLayoutID tests against that marker.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.view;

import android.content.Context;
import android.widget.LinearLayout;

public abstract class AddCardBaseLayout extends LinearLayout {
    public int layoutID = -999;

    public AddCardBaseLayout(Context context) {
        super(context);
    }

    public boolean hasLayoutID() {
        return this.layoutID != -999;
    }

    public int getLayoutID() {
        return this.layoutID;
    }

    public void setLayoutID(int layoutID) {
        this.layoutID = layoutID;
    }
}
