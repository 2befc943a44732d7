package com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.view;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.home.addcard.importcard.ImportCardListActivity;

/**
 * An importable card in the US list, which names the issuer beside the last four digits.
 */
public class CardLayoutItemUS extends CardLayoutItem {

    public CardLayoutItemUS(ImportCardListActivity activity, CardInfoVO cardInfo) {
        super(activity, cardInfo);
    }

    @Override
    public String getCardNumberText(CardInfoVO info) {
        String number = super.getCardNumberText(info);
        return TextUtils.isEmpty(info.issuerName) ? number : info.issuerName + " " + number;
    }
}
