/*
 * Validation for the imported-card form, called through RegCardImportPresenter.validateInput.
 * Input checking is limited to the additional-info check, and the CVC and expiry checks run only
 * when the card attributes call for those fields.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.presenter;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter.AbstractRegCardInfoValidate;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

public class RegCardImportValidate extends AbstractRegCardInfoValidate {
    public RegCardImportValidate(InputMethodManager inputMethodManager) {
        super(inputMethodManager);
    }

    @Override
    public boolean isInputValid(RegCardInfoMvpView mvpView, RegCardInfoData regCardInfoData, CardNumberUIAttributeData cardNumberUIAttributeData) {
        return isAdditionalInfoValid(mvpView, regCardInfoData, cardNumberUIAttributeData);
    }

    @Override
    public boolean validateCvc(RegCardInfoMvpView mvpView, RegCardInfoData regCardInfoData, RegistrationActivity activity) {
        // The presenter clears enabled when the imported tags report no CVV, so such cards pass
        // without a CVC check.
        if (regCardInfoData.getCardAttributes().isEnabled()) {
            return super.validateCvc(mvpView, regCardInfoData, activity);
        }
        return true;
    }

    @Override
    public boolean validateExpireDate(RegCardInfoMvpView mvpView, RegCardInfoData regCardInfoData, RegistrationActivity activity) {
        // The presenter sets visible only for the "VI" brand code, so other brands skip the expiry
        // check and return true.
        if (regCardInfoData.getCardAttributes().isVisible()) {
            return super.validateExpireDate(mvpView, regCardInfoData, activity);
        } else {
            return true;
        }
    }
}
