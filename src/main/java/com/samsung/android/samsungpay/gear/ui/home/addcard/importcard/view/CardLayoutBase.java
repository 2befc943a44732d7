package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

/**
 * One row of the import card list: a card, the last-updated header or the inline notice. Rows
 * without a check box are never checked.
 */
public abstract class CardLayoutBase extends LinearLayout {
    public CardInfoVO cardInfo;
    /** The row's check box for delete selection; null for rows that cannot be selected. */
    public CheckBox checkBox;

    public CardLayoutBase(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Shows the card's data in the row.
     */
    public abstract void bind(CardInfoVO info);

    public abstract void setDeleteMode(boolean isDeleteMode);

    public void bindCardInfo(CardInfoVO info) {
        this.cardInfo = info;
        bind(info);
    }

    /**
     * The last four digits of the row's card, empty for rows without a card.
     */
    public String getLastFour() {
        return cardInfo == null || cardInfo.cardSuffix == null ? "" : cardInfo.cardSuffix;
    }

    public boolean isInlineDialogSupported() {
        return false;
    }

    public boolean isItemChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    /**
     * Checks the row when its check box is shown (delete mode).
     */
    public void checkItem() {
        if (checkBox != null && checkBox.getVisibility() == View.VISIBLE) {
            checkBox.setChecked(true);
        }
    }

    public void uncheckItem() {
        if (checkBox != null) {
            checkBox.setChecked(false);
        }
    }
}
