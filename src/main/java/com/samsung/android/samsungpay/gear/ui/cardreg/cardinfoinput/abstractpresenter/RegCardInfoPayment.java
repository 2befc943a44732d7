/*
 * Reacts to edits in the four card-number groups and decides when to ask RegistrationController
 * for card attributes, and it also starts the enrollment requests. onCardNumberChanged reads all
 * four groups from the adapter bundle, joins them, sums their lengths and dispatches by group
 * index 1 to 4. The handlers call requestCardAttribute either with the first eight digits, once
 * groups 1 and 2 each hold four, or with the full number, once the total length matches the
 * expected length from the attribute or data.getPenLen(). Full-length requests from groups 2 to 4
 * are made only while RegistrationController.isStaticFlagSet() is false. requestCardAttribute
 * calls setStaticFlag(false) after posting.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter;

import android.os.Bundle;
import android.text.Editable;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.Logger2;

public class RegCardInfoPayment {
    private static final String TAG = "RegCardInfoPayment";


    /**
     * Does nothing when the bundle is null or the layout is not 1 to 4.
     */
    public void onCardNumberChanged(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute, int layout, Editable s) {
        Logger2.logInfo(TAG, "getCardAttribute, editCardNumberLayout : " + layout);

        Bundle cardNumberBundle = viewMvp.getAdapter().getCardNumberBundle();
        if (cardNumberBundle == null) {
            return;
        }

        String cardNumber1 = cardNumberBundle.getString("edit_string_number_1");
        String cardNumber2 = cardNumberBundle.getString("edit_string_number_2");
        String cardNumber3 = cardNumberBundle.getString("edit_string_number_3");
        String cardNumber4 = cardNumberBundle.getString("edit_string_number_4");

        // Example: groups "1234", "5678", "" and "" give realCardNumber "12345678" and a length of
        // 8.
        String realCardNumber = cardNumber1 + cardNumber2 + cardNumber3 + cardNumber4;
        int inputCardNumberLength = cardNumber1.length() + cardNumber2.length() + cardNumber3.length() + cardNumber4.length();

        Logger2.logAsVerbose(TAG, "cardNumber1 length : " + cardNumber1.length() + ", cardNumber2 length : " + cardNumber2.length() + ", cardNumber3 length : " + cardNumber3.length() + ", cardNumber4 length : " + cardNumber4.length());
        Logger2.logAsVerbose(TAG, "cardNumber length : " + inputCardNumberLength);

        switch (layout) {
            case 1:
                this.onCardNumber1Changed(viewMvp, data, cardAttribute, s, realCardNumber, inputCardNumberLength, cardNumber2, cardNumber3, cardNumber4);
                return;
            case 2:
                this.onCardNumber2Changed(viewMvp, data, cardAttribute, s, realCardNumber, inputCardNumberLength, cardNumber1, cardNumber3, cardNumber4);
                return;
            case 3:
                this.onCardNumber3Changed(viewMvp, data, cardAttribute, s, realCardNumber, inputCardNumberLength);
                break;
            case 4:
                this.onCardNumber4Changed(viewMvp, data, s, realCardNumber, inputCardNumberLength);
                break;
        }

    }

    /**
     * A full request is sent when the total length equals the attribute's nonzero total length.
     * Otherwise, a partial request is sent when group 1 reaches four digits while group 2 already
     * has four and groups 3 and 4 are empty, which covers editing group 1 after group 2. Nothing
     * happens without an attribute.
     */
    public final void onCardNumber1Changed(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute, Editable s, String realCardNumber, int inputCardNumberLength, String cardNumber2, String cardNumber3, String cardNumber4) {
        if (cardAttribute != null) {
            int fullLength = cardAttribute.getTotalLength();
            if (fullLength != 0 && inputCardNumberLength == fullLength) {
                requestCardAttribute(viewMvp, data, false, realCardNumber);
            } else if (s.length() == 4 && cardNumber2.length() == 4 && cardNumber3.length() == 0 && cardNumber4.length() == 0) {
                requestCardAttribute(viewMvp, data, true, realCardNumber);
            }
        }
    }

    /**
     * Clearing group 2 marks the number as removed. When there is no attribute, fullLength stays 0
     * and the full-length branch is skipped.
     */
    public final void onCardNumber2Changed(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute, Editable s, String realCardNumber, int inputCardNumberLength, String cardNumber1, String cardNumber3, String cardNumber4) {
        int fullLength = 0;
        if (cardAttribute != null) {
            fullLength = cardAttribute.getTotalLength();
        }

        if (s.length() == 0) {
            data.setRemoved(true);
        } else if (fullLength != 0 && inputCardNumberLength == fullLength && !RegistrationController.isStaticFlagSet()) {
            Logger2.logVerbose(TAG, "et_number2 #1");
            requestCardAttribute(viewMvp, data, false, realCardNumber);
        } else if (s.length() == 4 && cardNumber1.length() == 4 && cardNumber3.length() == 0 && cardNumber4.length() == 0) {
            Logger2.logVerbose(TAG, "et_number2 #2");
            requestCardAttribute(viewMvp, data, true, realCardNumber);
        } else if (cardAttribute != null && s.length() == cardAttribute.getSecondLength() && cardNumber1.length() == 4) {
            Logger2.logVerbose(TAG, "et_number2 #3");
            viewMvp.getAdapter().setFieldEnabled(R.id.edit_card_number3, true);
            viewMvp.getAdapter().focusField(R.id.edit_card_number3);
        }
    }

    public final void onCardNumber3Changed(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute, Editable s, String realCardNumber, int inputCardNumberLength) {
        if (s.length() == 0) {
            data.setRemoved(true);
        } else if (cardAttribute != null && (cardAttribute.isFourthLayoutRequired() && s.length() == cardAttribute.getThirdLength())) {
            Logger2.logVerbose(TAG, "et_number3 #1");
            viewMvp.getAdapter().setFieldEnabled(R.id.edit_card_number4, true);
            viewMvp.getAdapter().focusField(R.id.edit_card_number4);
        }

        // Runs regardless of the branch above. Example: with penLen 15 and groups of 4, 6 and 5
        // digits, the full number is requested.
        if (data.getPenLen() != 0 && inputCardNumberLength == data.getPenLen() && !RegistrationController.isStaticFlagSet()) {
            Logger2.logInfo(TAG, "et_number3 #2, mPenLen : " + data.getPenLen());
            requestCardAttribute(viewMvp, data, false, realCardNumber);
        }
    }

    public final void onCardNumber4Changed(RegCardInfoMvpView viewMvp, RegCardInfoData data, Editable s, String realCardNumber, int inputCardNumberLength){
        if (s.length() == 0) {
            data.setRemoved(true);
        }

        // After the full request, the adapter is told the number is complete only when data
        // already reports the card number as validated.
        if (data.getPenLen() != 0 && inputCardNumberLength == data.getPenLen() && !RegistrationController.isStaticFlagSet()) {
            Logger2.logInfo(TAG, "et_number4 #1, mPenLen : " + data.getPenLen() + "/TempCardLen : " + inputCardNumberLength);

            requestCardAttribute(viewMvp, data, false, realCardNumber);
            if (data.isCardNumberValidate()) {
                viewMvp.getAdapter().onCardNumberCompleted();
            }
        }
    }

    /**
     * isPartial keeps the first eight characters; the partial callers fire only when groups 1 and
     * 2 each hold four digits. The number is stored in data first, and the request sends
     * data.getCardNumber().
     */
    public void requestCardAttribute(RegCardInfoMvpView viewMvp, RegCardInfoData data, boolean isPartial, String cardNumber) {
        Logger2.logVerbose(TAG, "getCardAttribute() called");
        if (!RegistrationController.getInstance().isEnabled()) {
            Logger2.logInfo(TAG, "No need to getCardAttr again");
        }
        if (isPartial) {
            data.setCardNumber(cardNumber.substring(0, 8));
        } else {
            data.setCardNumber(cardNumber);
        }
        RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE, data.getCardNumber());
        viewMvp.getAdapter().showProgress(true);
        RegistrationController.setStaticFlag(false);
    }

    /**
     * The OCR path sends the number as given, without storing it in data or touching the static
     * flag.
     */
    public void requestCardAttributeOcr(RegCardInfoMvpView viewMvp, String cardNumber) {
        Logger2.logInfo(TAG, "getCardAttribute() OCR");
        RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.GET_CARD_ATTRIBUTE, cardNumber);
        viewMvp.getAdapter().showProgress(true);
    }

    /**
     * When a billing address is required, its input screen is started instead of enrolling.
     * Otherwise the typed zip is copied into the enroll info, billing info is cleared to null, and
     * ENROLL_CARD is posted.
     */
    public void requestEnrollCard2(RegCardInfoMvpView viewMvp, RegCardInfoData data, RegistrationActivity activity) {
        Logger2.logInfo(TAG, "requestEnrollCard()");
        if (data.isBillingAddressRequired()) {
            activity.scenarioManager.startBillingAddressInput();
        } else {
            RegistrationController.getInstance().getEnrollCardInfo().setZipCode(viewMvp.getAdapter().getZipCode());
            RegistrationController.getInstance().setBillingInfo(null);
            RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.ENROLL_CARD, null);
        }
    }

    /**
     * CVC, month and year go to the controller, and the holder name and a "cardZip" extra go to
     * the SDK enroll info. Billing info is built from the zip and the current country code and set
     * before ENROLL_CARD_REF is posted.
     */
    public void enrollCardRef(RegCardInfoData data) {
        RegistrationController manager = RegistrationController.getInstance();
        manager.setCardCvvAndExpiry(data.getCVC(), data.getMonth(), data.getYear());
        manager.getEnrollCardInfoSdk().setHolderName(data.getHolderName());
        manager.getEnrollCardInfoSdk().putExtra("cardZip", data.getZipCode());
        BillingInfoApp bInfo = new BillingInfoApp();
        bInfo.setZipCode(data.getZipCode());
        bInfo.setCountryCode(CountryISOSelector.getCurrentCountry().getCode());
        manager.setBillingInfo(bInfo);
        RegistrationController.getInstance().requestOperation(PaymentOperationStatus.EStatus.ENROLL_CARD_REF, null);
    }

    /**
     * Delegates directly to the PaymentOperation singleton; the result arrives through the
     * listener.
     */
    public void runPaymentOperation(String cardNumberString, PaymentOperation.ResultListener listener) {
        PaymentOperation.getInstance().getCardAttributeBrand(cardNumberString, listener);
    }

}
