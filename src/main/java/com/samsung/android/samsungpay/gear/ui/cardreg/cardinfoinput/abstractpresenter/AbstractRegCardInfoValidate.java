/*
 * Validates the card-registration form's expiry date, CVC, zip code, holder name and card number
 * by reading raw text from the view adapter's bundles and getters and copying it into
 * RegCardInfoData. Per-keystroke handlers such as onExpiryDateChanged and onCvcChanged set
 * validity flags on the data object and then call updateViewState, which uses the subclass's
 * isInputValid to enable or disable the next button. Submission checks chain validateCardNumber
 * into validateDateCvcZip, which calls validateCvc, validateExpireDate and validateHolderName in
 * turn. Expiry checking runs validateExpiryDate, then validateExpiry, then isValidYear and
 * validateExpiryMonth, comparing two-digit values with the current calendar year and month. When
 * an issue date is required, that comparison is reversed so the date must not be later than now.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import java.util.Calendar;

import unnamed.CardValidator2;
import unnamed.FeatureFlags;
import unnamed.Logger2;

// Field indexes used with getFieldVisibility: 1 holder name, 2 expiry date, 3 CVC, 4 zip code
public abstract class AbstractRegCardInfoValidate {
    private static final String TAG = "AbstractRegCardInfoValidate";
    /**
     * Used only by validateExpiryDate, to show the soft keyboard on the newly focused field or to
     * hide it.
     */
    public InputMethodManager inputMethodManager;

    public AbstractRegCardInfoValidate(InputMethodManager mInputMethodManager) {
        this.inputMethodManager = mInputMethodManager;
    }

    /**
     * Subclasses decide whether the whole form is complete; updateViewState relies on this answer
     * to set the next button.
     */
    public abstract boolean isInputValid(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute);

    /**
     * All three flags passed to setNextButtonState take the same value, so the button state simply
     * follows isInputValid each time a field changes.
     */
    public void updateViewState(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute) {
        if (this.isInputValid(viewMvp, data, cardAttribute)) {
            viewMvp.setNextButtonState(true, true, true);
        } else {
            viewMvp.setNextButtonState(false, false, false);
        }
    }

    /**
     * Works on two-digit years. In 2025, curYear is 25, so an expiry year of 25 to 99 passes and
     * 24 fails. With an issue date required, 25 or lower passes and 26 fails. When the skip
     * feature flag is on, every year passes.
     */
    public boolean isValidYear(RegCardInfoData data, int year) {
        if (FeatureFlags.isEnabled("FEATURE_SKIP_VALIDATE_EXPIRY_DATE")) {
            return true;
        } else {
            // Taking the year modulo 100 gives the two-digit form used on cards, so 2025 becomes
            // 25.
            int curYear = Calendar.getInstance().get(Calendar.YEAR) % 100;
            if (data.isIssueDateRequired()) {
                return year <= curYear && year <= 99;
            } else {
                return year >= curYear && year <= 99;
            }
        }
    }

    public boolean isValidMonth(int month) {
        // Accepts 1 to 12 inclusive, so 0 and 13 fail.
        return month > 0 && month < 13;
    }

    /**
     * Submission-time date check. It returns false when either field is empty. When the month is
     * out of range, it shows the month error and focuses the month field. Otherwise it defers to
     * validateExpiryDate with bNum true, which leaves focus and the keyboard alone.
     */
    public boolean validateExpireDate(RegCardInfoMvpView viewMvp, RegCardInfoData data, RegistrationActivity activity) {
        Bundle dateBundle = viewMvp.getAdapter().getDateBundle();
        if (dateBundle == null) {
            Logger2.logWarning(TAG, "dateBundle is null");
            return false;
        }

        String month = dateBundle.getString("edit_string_month");
        String year = dateBundle.getString("edit_string_year");
        data.setMonth(month);
        data.setYear(year);

        // Padding happens after data.setMonth, so data keeps the month as typed. Only the field is
        // rewritten, so "7" shows as "07".
        if (month.length() == 1) {
            month = "0" + month;
            viewMvp.getAdapter().setFieldText(R.id.edit_card_valid_mm, month);
        }

        if (month.length() <= 0 || year.length() <= 0) {
            return false;
        } else {
            if (isValidMonth(CardValidator2.toInteger(month))) {
                if (validateExpiryDate(viewMvp, data, true)) {
                    return true;
                } else {
                    return false;
                }
            }
            // Reached only when the month is outside 1 to 12.
            viewMvp.getAdapter().showError(10);
            viewMvp.getAdapter().requestFocus(R.id.edit_card_valid_mm);
        }

        return false;
    }

    /**
     * Returns 0 when the bundle or the named string is missing. checkInvalidExpiryDate therefore
     * flags only fields that hold two characters.
     */
    public final int getFieldLength(RegCardInfoMvpView viewMvp, String field) {
        Bundle dateBundle = viewMvp.getAdapter().getDateBundle();
        if (dateBundle == null) {
            return 0;
        } else {
            String data = dateBundle.getString(field);
            return data != null ? data.length() : 0;
        }
    }

    /**
     * A field is marked only when its flag is false and both digits are typed, so a half-typed
     * month such as "1" is not shown as an error. The shared date error line appears when either
     * field is marked.
     */
    public void checkInvalidExpiryDate(RegCardInfoMvpView viewMvp, RegCardInfoData data) {
        Logger2.logAsVerbose(TAG, "checkInvalidExpiryDate : " + data.isValidMM() + " / " + data.isValidYY());

        if (!data.isValidMM() && getFieldLength(viewMvp, "edit_string_month") == 2) {
            viewMvp.getAdapter().setFieldError(2, R.id.edit_card_valid_mm, true);
        }
        if (!data.isValidYY() && getFieldLength(viewMvp, "edit_string_year") == 2) {
            viewMvp.getAdapter().setFieldError(2, R.id.edit_card_valid_yy, true);
        }
        if (!data.isValidMM() && getFieldLength(viewMvp, "edit_string_month") == 2
                || !data.isValidYY() && getFieldLength(viewMvp, "edit_string_year") == 2) {
            viewMvp.getAdapter().setDateErrorVisibility(0);
        }
    }

    public void onCvcChanged(RegCardInfoMvpView viewMvp, CardNumberUIAttributeData cardAttribute, Editable s) {
        // Fires once the typed CVC reaches the length the card attribute expects, for example 3
        // characters for a 3-digit CVC. With no attribute, nothing happens.
        if (cardAttribute != null && s.length() == cardAttribute.getCvcLength()) {
            viewMvp.getAdapter().onFieldFilled(4);
            // Focus jumps to the zip code only when field 4 is visible.
            if (viewMvp.getAdapter().getFieldVisibility(4) == View.VISIBLE) {
                viewMvp.getAdapter().moveFocusToZipCode();
            }
        }
    }

    // layout 1 is the month field, layout 2 the year field
    public void onExpiryDateChanged(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute, int layout, Editable s) {
        if (layout == 1) {
            // With both month digits typed, the month flag is set from the range check. A valid
            // month then triggers the full date check, which can move focus. The expire-date flag
            // is set to true only when that check passes; otherwise it keeps its previous value.
            if (s.length() == 2) {
                data.setValidMM(isValidMonth(CardValidator2.toInteger(s.toString())));
                if (data.isValidMM()) {
                    if (validateExpiryDate(viewMvp, data, false)) {
                        data.setExpireDateValidate(true);
                    }
                } else {
                    // On an invalid month, the error is shown and focus moves on to the year field
                    // if the month field still has it. The expire-date flag is then cleared.
                    checkInvalidExpiryDate(viewMvp, data);
                    if (viewMvp.getAdapter().hasFocus(R.id.edit_card_valid_mm)) {
                        viewMvp.getAdapter().requestFocus(R.id.edit_card_valid_yy);
                    }
                    data.setExpireDateValidate(false);
                }
            } else {
                // Fewer than two characters always counts as an invalid month.
                data.setValidMM(false);
            }
            updateViewState(viewMvp, data, cardAttribute);
        } else if (layout == 2) {
            if (s.length() == 2) {
                // The year branch mirrors the month branch, but an invalid year sends focus to the
                // next field after the date.
                data.setValidYY(isValidYear(data, CardValidator2.toInteger(s.toString())));
                if (data.isValidYY()) {
                    if (validateExpiryDate(viewMvp, data, false)) {
                        data.setExpireDateValidate(true);
                    }
                } else {
                    checkInvalidExpiryDate(viewMvp, data);
                    viewMvp.getAdapter().moveFocusToNextField();
                    data.setExpireDateValidate(false);
                }
            } else {
                data.setValidYY(false);
            }
            updateViewState(viewMvp, data, cardAttribute);
        }
    }

    public boolean validateExpiry(RegCardInfoMvpView viewMvp, RegCardInfoData data, int year, int month) {
        // Calendar.MONTH is 0-based, so one is added to get 1 to 12. For June this gives 6.
        int nowMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        boolean isValid = isValidYear(data, year);
        // The month is checked only after the year passes.
        if (isValid) {
            return validateExpiryMonth(viewMvp, data, year, month, nowMonth);
        } else {
            return false;
        }
    }

    /**
     * Returns the month flag it has just set. In the current year with nowMonth 6, month 5 fails
     * and 6 passes; with an issue date required, 7 fails instead. In any other year, any month
     * from 1 to 12 passes. When the skip flag is on, the month is forced valid and the date
     * validity is refreshed from the year flag alone.
     */
    public boolean validateExpiryMonth(RegCardInfoMvpView viewMvp, RegCardInfoData data, int year, int month, int nowMonth) {
        if (FeatureFlags.isEnabled("FEATURE_SKIP_VALIDATE_EXPIRY_DATE")) {
            viewMvp.getAdapter().updateDateValidity(data.isValidYY());
            data.setValidMM(true);
            return true;
        } else if (year == Calendar.getInstance().get(Calendar.YEAR) % 100) {
            if (data.isIssueDateRequired()) {
                data.setValidMM(isValidMonth(month) && month <= nowMonth);
            } else {
                data.setValidMM(isValidMonth(month) && month >= nowMonth);
            }
        } else {
            data.setValidMM(isValidMonth(month));
        }

        if (data.isValidMM()) {
            viewMvp.getAdapter().updateDateValidity(data.isValidYY());
        } else {
            // On failure, the error is marked and focus returns to the month field.
            checkInvalidExpiryDate(viewMvp, data);
            viewMvp.getAdapter().requestFocus(R.id.edit_card_valid_mm);
        }

        return data.isValidMM();
    }

    /**
     * Stores the name when it is not null. The check passes when the holder field (index 1) is
     * hidden or the name is non-empty.
     */
    public boolean validateHolderName(RegCardInfoMvpView viewMvp, RegCardInfoData data, RegistrationActivity activity) {
        String holderName = viewMvp.getAdapter().getHolderName();
        if (holderName != null) {
            data.setHolderName(holderName);
        }

        if (viewMvp.getAdapter().getFieldVisibility(1) != View.VISIBLE || !TextUtils.isEmpty(holderName)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stores the CVC when it is not null. The check fails only when the CVC field (index 3) is
     * visible and empty; its length is not checked here.
     */
    public boolean validateCvc(RegCardInfoMvpView viewMvp, RegCardInfoData data, RegistrationActivity activity) {
        String cvc = viewMvp.getAdapter().getCvc();
        if (cvc != null) {
            data.setCVC(cvc);
        }

        if (viewMvp.getAdapter().getFieldVisibility(3) == View.VISIBLE && TextUtils.isEmpty(cvc)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * bNum true means a submission check: no focus or keyboard changes are made after a valid
     * date. The typing handlers pass false.
     */
    public boolean validateExpiryDate(RegCardInfoMvpView viewMvp, RegCardInfoData data, boolean bNum) {
        Bundle dateBundle = viewMvp.getAdapter().getDateBundle();
        if (dateBundle == null) {
            Logger2.logWarning(TAG, "dateBundle is null #3");
            return false;
        }

        String month = dateBundle.getString("edit_string_month");
        String year = dateBundle.getString("edit_string_year");
        boolean isValid = false;

        Integer expiryYear = null;
        Integer expiryMonth = null;

        // A value counts as present only with exactly two characters, so "7" is treated as missing
        // until it becomes "07".
        if (year.length() == 2) {
            expiryYear = CardValidator2.toInteger(year);
        }

        if (month.length() == 2) {
            expiryMonth = CardValidator2.toInteger(month);
        }

        if (expiryMonth != null && expiryYear != null) {
            Logger2.logInfo(TAG, "both");
            isValid = validateExpiry(viewMvp, data, expiryYear, expiryMonth);
            if (isValid) {
                // On the typing path, a valid date moves focus out of the date fields and shows
                // the keyboard on the new view. The keyboard is then hidden when data reports the
                // soft keyboard as not active.
                if (!bNum) {
                    if (viewMvp.getAdapter().hasFocus(R.id.edit_card_valid_mm)
                            || viewMvp.getAdapter().hasFocus(R.id.edit_card_valid_yy)) {

                        viewMvp.getAdapter().moveFocusToNextField();
                        inputMethodManager.showSoftInput(viewMvp.getAdapter().getFocusedView(), 0);
                    }

                    if (!data.isActivateSoftKeyBoard()) {
                        View v = viewMvp.getAdapter().getFocusedView();
                        if (v != null) {
                            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                    }
                }
            }
        } else {
            // When only one value is complete, focus is routed to the missing one. A finished
            // month in the focused month field jumps to the year, and an out-of-range month while
            // typing the year sends focus back to the month.
            if (expiryMonth != null && viewMvp.getAdapter().hasFocus(R.id.edit_card_valid_mm)) {
                viewMvp.getAdapter().requestFocus(R.id.edit_card_valid_yy);
            } else if (viewMvp.getAdapter().hasFocus(R.id.edit_card_valid_yy) && !isValidMonth(CardValidator2.toInteger(month))) {
                viewMvp.getAdapter().requestFocus(R.id.edit_card_valid_mm);
            }
        }

        return isValid;
    }

    /**
     * Checks run in a fixed order: CVC when required, zip when required and visible, expiry date,
     * issue date, then holder name. The first failure returns false. Expiry and issue dates share
     * validateExpireDate, and isIssueDateRequired flips the comparison inside it.
     */
    public boolean validateDateCvcZip(RegCardInfoMvpView viewMvp, RegCardInfoData data, RegistrationActivity activity) {
        Logger2.logInfo(TAG, "isValidDateCVCZip");

        String zipCode = viewMvp.getAdapter().getZipCode();
        // The zip code is stored before any check, so data holds it even when validation fails.
        data.setZipCode(zipCode);

        if (data.isCVCRequired() && !validateCvc(viewMvp, data, activity)) {
            return false;
        }

        if (data.isZipRequired() && viewMvp.getAdapter().getFieldVisibility(4) == View.VISIBLE) {
            if (TextUtils.isEmpty(zipCode)) {
                return false;
            }
        }

        if (data.isExpireDateRequired() && !validateExpireDate(viewMvp, data, activity)) {
            return false;
        }
        if (data.isIssueDateRequired() && !validateExpireDate(viewMvp, data, activity)) {
            return false;
        }

        if (viewMvp.getAdapter().getFieldVisibility(1) == View.VISIBLE && !validateHolderName(viewMvp, data, activity)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks the whole form without showing errors or moving focus. The date is judged by the
     * isValidMM and isValidYY flags set by the typing handlers, not by parsing the fields again.
     */
    public boolean isAdditionalInfoValid(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute) {
        Bundle dateBundle = viewMvp.getAdapter().getDateBundle();
        if (dateBundle == null) {
            Logger2.logWarning(TAG, "dateBundle is null #2");
            return false;
        }

        String cvc = viewMvp.getAdapter().getCvc();
        String zipCode = viewMvp.getAdapter().getZipCode();
        String holderName = viewMvp.getAdapter().getHolderName();
        data.setMonth(dateBundle.getString("edit_string_month"));
        data.setYear(dateBundle.getString("edit_string_year"));
        data.setCVC(cvc);
        data.setZipCode(zipCode);

        if (viewMvp.getAdapter().getFieldVisibility(2) == View.VISIBLE && (!data.isValidMM() || !data.isValidYY())) {
            return false;
        }
        if (viewMvp.getAdapter().getFieldVisibility(3) == View.VISIBLE && TextUtils.isEmpty(cvc)) {
            return false;
        }
        // When the attribute's CVC length is known, a shorter CVC fails, for example "12" against
        // 3.
        if (viewMvp.getAdapter().getFieldVisibility(3) == View.VISIBLE && cardAttribute != null && cvc != null
                && cvc.length() < cardAttribute.getCvcLength()) {
            return false;
        }
        if (viewMvp.getAdapter().getFieldVisibility(4) == View.VISIBLE) {
            if (TextUtils.isEmpty(zipCode)) {
                return false;
            }
            // A zip code shorter than the minimum fails, for example "1234" against a minimum of
            // 5.
            if (zipCode.length() < data.getZipCodeMinLength()) {
                return false;
            }
        }

        return viewMvp.getAdapter().getFieldVisibility(1) != View.VISIBLE || !TextUtils.isEmpty(holderName);
    }

    /**
     * Joins the four group strings into the full number and also stores each group. The first
     * three groups must be non-empty, or all four when the attribute requires a fourth group.
     * Without an attribute, only three groups are needed.
     */
    public boolean validateCardNumber(RegCardInfoMvpView viewMvp, RegCardInfoData data, CardNumberUIAttributeData cardAttribute, RegistrationActivity activity) {
        Bundle cardNumberBundle = viewMvp.getAdapter().getCardNumberBundle();
        if (cardNumberBundle == null) {
            Logger2.logWarning(TAG, "cardNumberBundle is null");
            return false;
        }

        String cardNumber1 = cardNumberBundle.getString("edit_string_number_1");
        String cardNumber2 = cardNumberBundle.getString("edit_string_number_2");
        String cardNumber3 = cardNumberBundle.getString("edit_string_number_3");
        String cardNumber4 = cardNumberBundle.getString("edit_string_number_4");
        data.setCardNumber(cardNumber1 + cardNumber2 + cardNumber3 + cardNumber4);
        data.setCardNumber1(cardNumber1);
        data.setCardNumber2(cardNumber2);
        data.setCardNumber3(cardNumber3);
        data.setCardNumber4(cardNumber4);

        data.setHolderName(viewMvp.getAdapter().getHolderName());

        if (cardAttribute != null && cardAttribute.isFourthLayoutRequired()) {
            if (cardNumber1.length() <= 0
                    || cardNumber2.length() <= 0
                    || cardNumber3.length() <= 0
                    || cardNumber4.length() <= 0) {
                return false;
            }
        } else {
            if ((cardNumber1.length() <= 0)
                    || (cardNumber2.length() <= 0)
                    || (cardNumber3.length() <= 0)) {
                return false;
            }
        }

        // The holder name is checked here only when its field is visible; after that the date, CVC
        // and zip checks decide the result.
        if (viewMvp.getAdapter().getFieldVisibility(1) == View.VISIBLE && data.getHolderName().length() <= 0) {
            return false;
        } else {
            return validateDateCvcZip(viewMvp, data, activity);
        }
    }
}
