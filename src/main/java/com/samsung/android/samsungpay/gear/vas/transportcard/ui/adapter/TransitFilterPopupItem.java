/*
 * A row view for the transit filter popup: it inflates the card-row layout into itself, keeps its
 * child views in public fields, and fills them through bind or bindCard. The mode field decides
 * which parts of the row are shown, and it is read only when bindCard runs, so setMode must be
 * called before bind for a new mode to take effect.
 */
package com.samsung.android.samsungpay.gear.vas.transportcard.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

public class TransitFilterPopupItem extends LinearLayout {
    public TextView cardName;
    public TextView cardLastFour;
    public RelativeLayout dotLayout;
    public CheckBox checkBox;
    public int mode;

    public TransitFilterPopupItem(Context context) {
        super(context);
        initViews();
    }

    public TransitFilterPopupItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TransitFilterPopupItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Called from every constructor. The layout is inflated with attachToRoot false and then added
     * by hand, so it becomes the single child of this LinearLayout. The findViewById lookups then
     * search that child's tree. The checkbox is made non-focusable and non-clickable, so it never
     * toggles itself; its state changes only through setChecked.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.transit_history_card_list_item, this, false);
        addView(root);
        cardName = (TextView) findViewById(R.id.transit_history_card_name);
        cardLastFour = (TextView) findViewById(R.id.transit_history_card_last_four_number);
        dotLayout = (RelativeLayout) findViewById(R.id.transit_history_card_dot_layout);
        checkBox = (CheckBox) findViewById(R.id.transit_history_card_checkbox);
        checkBox.setFocusable(false);
        checkBox.setClickable(false);
    }

    public TransitFilterPopupItem bindCard(String cardNameValue, String cardLastFourValue) {
        // Mode 0 shows only the card name. Any other mode also shows the dot and the last four
        // digits, so mode 1 with "1234" displays both the name and "1234".
        if (mode == 0) {
            cardName.setText(cardNameValue);
            dotLayout.setVisibility(View.GONE);
            cardLastFour.setVisibility(View.GONE);
        } else {
            cardName.setText(cardNameValue);
            dotLayout.setVisibility(View.VISIBLE);
            cardLastFour.setVisibility(View.VISIBLE);
            cardLastFour.setText(cardLastFourValue);
        }
        return this;
    }

    public TransitFilterPopupItem bind(String cardNameStr, String last4digits, String tokenId, boolean checked) {
        bindCard(cardNameStr, last4digits);
        setChecked(checked);
        return this;
    }

    public TransitFilterPopupItem setChecked(boolean checked) {
        checkBox.setChecked(checked);
        return this;
    }

    public TransitFilterPopupItem setMode(int mode) {
        this.mode = mode;
        return this;
    }
}
