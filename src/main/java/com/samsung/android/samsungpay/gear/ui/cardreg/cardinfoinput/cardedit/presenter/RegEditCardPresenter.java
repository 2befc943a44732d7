/*
 * Presenter for the card edit step that creates its own payment, UI event and validation helpers.
 * It routes confirmation to the payment helper's card enrollment, and its input validation
 * delegates the card number check to the validate helper.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.presenter;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoPresenter;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.RegCardInfoPayment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

public class RegEditCardPresenter extends AbstractRegCardInfoPresenter {
    public RegEditCardPresenter(RegistrationActivity activity, Context applicationContext, RegCardInfoData cardInfoData, InputMethodManager inputMethodManager) {
        super(activity, applicationContext, cardInfoData, inputMethodManager);
    }

    @Override
    public void initViews() {
        // Creates the three helpers the base presenter works through; the UI event helper receives
        // whatever countryAttribute holds at this moment.
        payment = new RegCardInfoPayment();
        uiEvent = new RegEditCardUIEvent(countryAttribute, inputMethodManager);
        validate = new RegEditCardValidate(inputMethodManager);
    }

    @Override
    public void onConfirm() {
        // Passes the current view, card data and activity to the payment helper's enrollment
        // request.
        payment.requestEnrollCard2(getView(), cardInfoData, activity);
    }


    @Override
    public void setupEditText(EditText editText) {
        // Requests focus first so that the soft keyboard opened next targets this field; the flags
        // argument 0 asks for no special show behaviour.
        editText.requestFocus();
        inputMethodManager.showSoftInput(editText, 0);
    }

    @Override
    public boolean validateInput() {
        return validate.validateCardNumber(getView(), cardInfoData, cardInfoData.getCardNumberUIAttributeData(), activity);

    }
}
