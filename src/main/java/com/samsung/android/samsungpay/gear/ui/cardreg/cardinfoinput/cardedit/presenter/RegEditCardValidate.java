/*
 * Decides whether the card edit form is complete enough to confirm. It first requires both the
 * card number flag and the expiry flag on the card data. It then copies the four number segments
 * and the holder name from the view's adapter into the card data and checks segment lengths and
 * total length against the number UI attributes. A holder name check and the base class's
 * additional-info check make the final decision.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.presenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoValidate;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.WpLogger;

public class RegEditCardValidate extends AbstractRegCardInfoValidate {
    public RegEditCardValidate(InputMethodManager inputMethodManager) {
        super(inputMethodManager);
    }


    @Override
    public boolean isInputValid(RegCardInfoMvpView view, RegCardInfoData cardInfoData, CardNumberUIAttributeData cardNumberUIAttributeData) {
        WpLogger.logInfo(RegEditCardValidate.class.getSimpleName(),
            "isValidForConfirmEnable(), isCardNumberValidate  : " + cardInfoData.isCardNumberValidate() +
                ", isExpireDateValidate : " +
                cardInfoData.isExpireDateValidate());
        // Returns early when either flag fails, before any adapter values are copied into the card
        // data.
        if (!cardInfoData.isCardNumberValidate() || !cardInfoData.isExpireDateValidate()) {
            return false;
        }
        Bundle bundle = view.getAdapter().getCardNumberBundle();
        if (bundle == null) {
            WpLogger.logVerbose(RegEditCardValidate.class.getSimpleName(), "cardNumberBundle is null");
        } else {
            // Joins the four segments in order; for example, "1234", "5678", "9012" and "3456"
            // become the 16-character number stored below.
            String cardNumber = bundle.getString("edit_string_number_1") +
                                bundle.getString("edit_string_number_2") +
                                bundle.getString("edit_string_number_3") +
                                bundle.getString("edit_string_number_4");
            if (cardNumber != null) {
                cardInfoData.setCardNumber(cardNumber);
            }
            cardInfoData.setCardNumber1(bundle.getString("edit_string_number_1"));
            cardInfoData.setCardNumber2(bundle.getString("edit_string_number_2"));
            cardInfoData.setCardNumber3(bundle.getString("edit_string_number_3"));
            cardInfoData.setCardNumber4(bundle.getString("edit_string_number_4"));
        }
        String holderName = view.getAdapter().getHolderName();
        if (holderName != null) {
            cardInfoData.setHolderName(holderName);
        }
        // Without UI attribute data the method skips every check and returns false at the end.
        if (cardNumberUIAttributeData != null) {
            // When four segments are required, each must be non-empty and the joined number must
            // reach the total length; with a total length of 16, a 15-character number is
            // rejected.
            if (cardNumberUIAttributeData.isFourthLayoutRequired()) {
                if (cardInfoData.getCardNumber1().length() <= 0 ||
                    cardInfoData.getCardNumber2().length() <= 0 ||
                    cardInfoData.getCardNumber3().length() <= 0 ||
                    cardInfoData.getCardNumber4().length() <= 0 ||
                    cardInfoData.getCardNumber().length() < cardNumberUIAttributeData.getTotalLength()) {
                    return false;
                }

            } else if (cardInfoData.getCardNumber1().length() <= 0 ||
                       cardInfoData.getCardNumber2().length() <= 0 ||
                       cardInfoData.getCardNumber3().length() <= 0) {
                return false;
            } else {
                // In the three-segment case only the first three segments must be non-empty, and
                // then the joined number is checked against the total length.
                if (cardInfoData.getCardNumber().length() < cardNumberUIAttributeData.getTotalLength()) {
                    return false;
                }
            }
            // Entered when field 1 is not visible or a name was entered; an empty name then fails,
            // and otherwise the base additional-info check decides. A visible field 1 with an
            // empty name skips this block and also ends in false.
            if (view.getAdapter().getFieldVisibility(1) != View.VISIBLE || !TextUtils.isEmpty(holderName)) {
                if (TextUtils.isEmpty(holderName)) {
                    return false;
                }
                return isAdditionalInfoValid(view, cardInfoData, cardNumberUIAttributeData);


            }
        }
        // Reached when there is no attribute data or when the holder name block is skipped.
        return false;
    }


}
