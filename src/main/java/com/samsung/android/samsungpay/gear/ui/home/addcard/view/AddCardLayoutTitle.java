/*
 * A section header row for the add-card list: the constructor inflates the header layout, and the
 * private setTitle overloads resolve a string resource and show its text in upper case.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

public class AddCardLayoutTitle extends AddCardBaseLayout {
    public AddCardLayoutTitle(Context context) {
        super(context);
        inflateTitle();
    }

    private void setTitle(int titleId) {
        setTitle(getResources().getString(titleId));
    }

    public final void inflateTitle() {
        addView(((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.add_card_title_layout, this, false));
    }

    /**
     * toUpperCase here uses the default locale.
     */
    private void setTitle(String title) {
        ((TextView) findViewById(R.id.add_card_title_text)).setText(title.toUpperCase());
    }
}
