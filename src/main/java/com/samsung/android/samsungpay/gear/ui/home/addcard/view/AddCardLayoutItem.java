/*
 * A tappable add-card row with title, description and icon. The constructor inflates the row and
 * gives it the plain list background; bindItem fills it, and the apply methods swap in a top or
 * bottom background, each returning this so calls chain.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import unnamed.CardHolderNameConfig;

public class AddCardLayoutItem extends AddCardBaseLayout {
    public AddCardLayoutItem(Context context) {
        super(context);
        inflateItem();
    }

    public final void inflateItem() {
        addView(((LayoutInflater) getContext().getSystemService("layout_inflater")).inflate(R.layout.add_card_item_layout, this, false));
        setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background));
    }

    /**
     * layoutID does two jobs: it is stored as the row's ID and also passed as the string resource
     * for the title, so it must name a valid string.
     */
    public AddCardLayoutItem bindItem(int layoutID, String desc, int iconID) {
        setLayoutID(layoutID);
        ((TextView) findViewById(R.id.add_card_title)).setText(layoutID);
        ((TextView) findViewById(R.id.add_card_desc)).setText(desc);
        ((ImageView) findViewById(R.id.add_card_img)).setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(iconID));
        return this;
    }

    public AddCardLayoutItem applyTopBackground() {
        setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background_top));
        return this;
    }

    public AddCardLayoutItem applyBottomBackground() {
        setBackground(CardHolderNameConfig.getInstance().getDrawable(R.drawable.winset_list_background_bottom));
        return this;
    }
}
