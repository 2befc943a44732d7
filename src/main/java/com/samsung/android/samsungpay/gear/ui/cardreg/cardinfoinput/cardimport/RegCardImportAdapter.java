/*
 * Adapter for the card import step that overrides focus handling so the card number fields never
 * take focus. The date and CVC fields follow the focus and touch-mode arguments. The holder name
 * field is focusable only when the card's tags require a full holder name.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport;

import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.AbstractRegCardInfoAdapter;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.WpLogger;

public class RegCardImportAdapter extends AbstractRegCardInfoAdapter {
    public RegCardImportAdapter(ViewGroup viewGroup, RegCardImportFragment fragment, RegistrationActivity regActivity) {
        super(viewGroup, fragment, regActivity);
    }

    @Override
    public void setAllViewsFocusable(RegCardInfoData cardInfoData, boolean focus, boolean touchMode) {
        WpLogger.logAsVerbose("RegCardImportAdapter", "setAllViewsFocusable, focusable : " + focus + " , needFullHolderName : " + cardInfoData.getCardTags().needFullHolderName());
        // The number fields are made non-focusable regardless of the focus argument.
        if (numberLayout != null) {
            numberLayout.setAllCardNumberFocusable(false);
        }
        if (nameLayout != null) {
            // The name field uses focus for both of its settings, whereas the date and CVC fields
            // below use touchMode for touch-mode focus.
            if (cardInfoData.getCardTags().needFullHolderName()) {
                nameLayout.getEt_name().setFocusable(focus);
                nameLayout.getEt_name().setFocusableInTouchMode(focus);
            } else {
                nameLayout.getEt_name().setFocusable(false);
                nameLayout.getEt_name().setFocusableInTouchMode(false);
            }
        }
        if (dateLayout != null) {
            dateLayout.getEt_valid_mm().setFocusable(focus);
            dateLayout.getEt_valid_mm().setFocusableInTouchMode(touchMode);
            dateLayout.getEt_valid_yy().setFocusable(focus);
            dateLayout.getEt_valid_yy().setFocusableInTouchMode(touchMode);
        }
        if (cvcLayout != null) {
            cvcLayout.getEt_cvc().setFocusable(focus);
            cvcLayout.getEt_cvc().setFocusableInTouchMode(touchMode);
        }
    }
}
