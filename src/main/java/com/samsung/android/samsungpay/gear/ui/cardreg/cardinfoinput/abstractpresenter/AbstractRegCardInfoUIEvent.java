/*
 * Shared input-event logic for the card-details form, called with the RegCardInfoMvpView and
 * RegCardInfoData a presenter owns. Key and touch listeners built here react to backspace and taps
 * on the number and expiry fields, moving focus back across number fields and clearing invalid
 * month or year entries. onCardNumberChanged splits a typed card number across up to four number
 * fields and looks up brand attributes through checkCardNumber. It uses a 4-6-5 split for brand
 * "AX" and groups starting at four otherwise. Other methods check the CVC and zip code against
 * attribute and data lengths and toggle error states on sections 3 and 4.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.ui.cardreg.CountryAttribute;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeDataController;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;

import unnamed.WpLogger;

public abstract class AbstractRegCardInfoUIEvent {

    /**
     * Within this class it is used only to request the soft keyboard after a focus change or a
     * field reset.
     */
    public InputMethodManager inputMethodManager;
    /**
     * Supplies the zip-code soft keypad type in setupZipCode.
     */
    public CountryAttribute countryAttribute;

    public AbstractRegCardInfoUIEvent(CountryAttribute countryAttribute,
                                      InputMethodManager inputMethodManager) {
        this.countryAttribute = countryAttribute;
        this.inputMethodManager = inputMethodManager;
    }

    /**
     * Shared body of the key listener. It acts only on backspace key-down and always returns
     * false, so the EditText still processes the key itself. In number fields 2-4 it marks the
     * card number modified; when that field's stored text is already empty, it hands backspace and
     * focus to the previous field. In the month or year field, it clears the stored validity only
     * when the stored text is empty, but always notifies the adapter with the other part's
     * validity.
     */
    private boolean handleKey(RegCardInfoData data, RegCardInfoMvpView view, View v, int keyCode, KeyEvent event) {
        switch (v.getId()) {
            case R.id.edit_card_number1:
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    data.setModify(true);
                    data.setModifyCardNumber(true);
                }
                break;
            case R.id.edit_card_number2:
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    data.setModify(true);
                    data.setModifyCardNumber(true);
                    // Example: with number 2 empty in the adapter's number bundle, backspace there
                    // moves to number 1, so deletion continues in the previous group.
                    if (getStoredNumberLength(view, "edit_string_number_2") == 0) {
                        view.getAdapter().onBackspaceToField(R.id.edit_card_number1);
                        view.getAdapter().focusField(R.id.edit_card_number1);
                    }
                }
                break;
            case R.id.edit_card_number3:
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    data.setModify(true);
                    data.setModifyCardNumber(true);
                    if (getStoredNumberLength(view, "edit_string_number_3") == 0) {
                        view.getAdapter().onBackspaceToField(R.id.edit_card_number2);
                        view.getAdapter().focusField(R.id.edit_card_number2);
                    }
                }
                break;
            case R.id.edit_card_number4:
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    data.setModify(true);
                    data.setModifyCardNumber(true);
                    if (getStoredNumberLength(view, "edit_string_number_4") == 0) {
                        view.getAdapter().onBackspaceToField(R.id.edit_card_number3);
                        view.getAdapter().focusField(R.id.edit_card_number3);
                    }
                }
                break;
            case R.id.edit_card_valid_mm:
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getStoredTextLength(view, "edit_string_month") == 0) {
                        data.setValidMM(false);
                    }
                    view.getAdapter().onMonthInvalidated(data.isValidYY());
                }
                break;
            case R.id.edit_card_valid_yy:
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (getStoredTextLength(view, "edit_string_year") == 0) {
                        data.setValidYY(false);
                    }
                    view.getAdapter().onYearInvalidated(data.isValidMM());
                }
                break;
            default:
                WpLogger.logDebug("AbstractRegCardInfoUIEvent", "not expected case");
                break;
        }
        return false;
    }

    /**
     * The maximum length comes from the data, while the keypad type comes from the country's
     * postcode attribute.
     */
    public void setupZipCode(RegCardInfoMvpView view, RegCardInfoData data){
        view.getAdapter().setZipCodeMaxLength(data.getZipCodeMaxLength());
        view.getAdapter().setZipCodeSoftKeypad(countryAttribute.getPostCodeAttribute().getSoftKeypad());
    }

    /**
     * Only a non-null empty number hides sections 2, 3 and 4 (date, CVC, zip code). A null number
     * does nothing, and sections already not visible are left alone.
     */
    public void onCardNumberCleared(RegCardInfoMvpView view, String number) {
        if (number != null && number.length() == 0) {
            if (view.getAdapter().getLayoutVisibility(2) == View.VISIBLE) {
                view.getAdapter().setLayoutVisibility(2,
                        View.GONE,
                        true);
            }
            if (view.getAdapter().getLayoutVisibility(3) == View.VISIBLE) {
                view.getAdapter().setLayoutVisibility(3,
                        View.GONE,
                        true);
            }
            if (view.getAdapter().getLayoutVisibility(4) == View.VISIBLE) {
                view.getAdapter().setLayoutVisibility(4,
                        View.GONE,
                        true);
            }
        }
    }

    /**
     * A CVC is valid when it is empty or exactly the attribute's CVC length; with no attribute,
     * only an empty CVC passes, and a null text fails. When the next step is enabled, the error is
     * cleared and an invalid value is wiped. Otherwise, an invalid value shows the error, and a
     * valid one leaves the current error state as it is. Example: a required length of 3 with text
     * "12" is invalid, so it is either cleared or flagged. A null adapter skips everything.
     */
    public void updateCvcState(RegCardInfoMvpView view, CardNumberUIAttributeData cardNumberUIAttributeData, boolean isEnableNextState) {
        if (view.getAdapter() != null) {
            String cvcValue = view.getAdapter().getCvcText();
            boolean validCvc = false;
            if (cvcValue != null && (cardNumberUIAttributeData != null && cvcValue.length() == cardNumberUIAttributeData.getCvcLength() || cvcValue.length() == 0)) {
                validCvc = true;
            }
            if (isEnableNextState) {
                view.getAdapter().setCvcErrorVisibility(View.INVISIBLE);
                view.getAdapter().setLayoutErrorState(3, false);
                if (!validCvc) view.getAdapter().setCvcText("");
            } else if (!validCvc) {
                view.getAdapter().setCvcErrorVisibility(View.VISIBLE);
                view.getAdapter().setLayoutErrorState(3, true);
            }
        }
    }

    /**
     * Same rule as updateCvcState, applied to the zip code on section 4 and measured against the
     * data's maximum length; a null zip text counts as valid.
     */
    public void updateZipCodeState(RegCardInfoMvpView view, RegCardInfoData data, boolean isEnableNextState) {
        boolean validCvc = false;
        if (view.getAdapter().getZipCodeText() == null || view.getAdapter().getZipCodeText().length() == data.getZipCodeMaxLength() || view.getAdapter().getZipCodeText().length() == 0) {
            validCvc = true;
        }
        if (isEnableNextState) {
            view.getAdapter().setZipCodeErrorVisibility(View.INVISIBLE);
            view.getAdapter().setLayoutErrorState(4, false);
            if (!validCvc) view.getAdapter().setZipCodeText("");
        } else if (!validCvc) {
            view.getAdapter().setZipCodeErrorVisibility(View.VISIBLE);
            view.getAdapter().setLayoutErrorState(4, true);
        }
    }

    /**
     * Only hides the zip error, once the text is empty or at full length. It never shows the
     * error; that is left to updateZipCodeState.
     */
    public void onZipCodeChanged(RegCardInfoMvpView view, RegCardInfoData data, Editable s) {
        if (s.length() == data.getZipCodeMaxLength() || s.length() == 0) {
            view.getAdapter().setZipCodeErrorVisibility(View.INVISIBLE);
        }
    }

    /**
     * Touch handler for the month field. When the stored month is non-empty but marked invalid, it
     * notifies the adapter, clears the month text and requests the keyboard for the first number
     * field's view.
     */
    public final void resetInvalidMonth(RegCardInfoMvpView view, RegCardInfoData data) {
        if (getStoredTextLength(view, "edit_string_month") > 0 && !data.isValidMM()) {
            data.setValidMM(false);
            view.getAdapter().onMonthInvalidated(data.isValidYY()); // invalidate others.
            view.getAdapter().setDateFieldText(R.id.edit_card_valid_mm, "");
            inputMethodManager.showSoftInput(view.getAdapter().getFieldView(R.id.edit_card_number1), 0);
        }
    }

    /**
     * Touching number 2 while its stored text is empty and the adapter reports it not visible
     * moves focus to number 1 and requests the keyboard there. The next two methods do the same
     * for fields 3 and 4.
     */
    public final void focusNumber1FromNumber2(RegCardInfoMvpView view) {
        if (getStoredNumberLength(view, "edit_string_number_2") == 0 && !isFieldVisible(view, R.id.edit_card_number2)) {
            view.getAdapter().focusField(R.id.edit_card_number1);
            inputMethodManager.showSoftInput(view.getAdapter().getFieldView(R.id.edit_card_number1), 0);
        }
    }

    public final void focusNumber1FromNumber3(RegCardInfoMvpView view) {
        if (getStoredNumberLength(view, "edit_string_number_3") == 0 && !isFieldVisible(view, R.id.edit_card_number3)) {
            view.getAdapter().focusField(R.id.edit_card_number1);
            inputMethodManager.showSoftInput(view.getAdapter().getFieldView(R.id.edit_card_number1), 0);
        }
    }

    public final void focusNumber1FromNumber4(RegCardInfoMvpView view) {
        if (getStoredNumberLength(view, "edit_string_number_4") == 0 && !isFieldVisible(view, R.id.edit_card_number4)) {
            view.getAdapter().focusField(R.id.edit_card_number1);
            inputMethodManager.showSoftInput(view.getAdapter().getFieldView(R.id.edit_card_number1), 0);
        }
    }

    /**
     * Mirror of resetInvalidMonth for the year field, passing the month's validity to the adapter.
     */
    public final void resetInvalidYear(RegCardInfoMvpView view, RegCardInfoData data) {
        if (getStoredTextLength(view, "edit_string_year") > 0 && !data.isValidYY()) {
            data.setValidYY(false);
            view.getAdapter().onYearInvalidated(data.isValidMM()); // invalidate others.
            view.getAdapter().setDateFieldText(R.id.edit_card_valid_yy, "");
            inputMethodManager.showSoftInput(view.getAdapter().getFieldView(R.id.edit_card_number1), 0);
        }
    }

    /**
     * A non-empty first number field is enough. Otherwise any non-empty field in the data's list
     * counts, except the zip code, which counts only while section 4 is visible. An empty list
     * yields false.
     */
    public boolean hasAnyInput(RegCardInfoMvpView view, RegCardInfoData data) {
        EditText number1EditText = data.getFirstNumberEditText();
        if (number1EditText != null && number1EditText.getText().length() > 0) {
            return true;
        } else {
            for (int i = 0; i < data.getEditTextList().size(); i++) {
                EditText es = data.getEditTextList().get(i);

                if (es != null && es.getText().length() > 0) {
                    // Check if it's visible
                    EditText zipCodeEditText = (EditText) view.getAdapter().getZipCodeEditText();
                    if (es == zipCodeEditText) {
                        if (view.getAdapter().getLayoutVisibility(4) == View.VISIBLE) {
                            return true;
                        } else {
                            WpLogger.logInfo("AbstractRegCardInfoUIEvent", "Zipcode is not visible");
                        }
                    } else {
                        return true;
                    }
                }
            }
            return false;
        }
    }
    /**
     * Reads the adapter's number bundle; a null bundle or a missing key gives 0, so a field never
     * stored is treated as empty.
     */
    public final int getStoredNumberLength(RegCardInfoMvpView view, String key_number) {
        Bundle b = view.getAdapter().getNumberBundle();
        String numberString = "";
        if (null == b) {
            return 0;
        }
        numberString = b.getString(key_number);
        return numberString != null ? numberString.length() : 0;
    }

    /**
     * Same as getStoredNumberLength but reads the date bundle, used with the month and year keys.
     */
    public final int getStoredTextLength(RegCardInfoMvpView view, String key_number) {
        Bundle b = view.getAdapter().getDateBundle();
        String numberString = "";
        if (null == b) {
            return 0;
        }
        numberString = b.getString(key_number);
        return numberString != null ? numberString.length() : 0;
    }

    /**
     * With eight or more digits, the attribute is built from the data's getPenLen value and card
     * brand, and the CVC maximum length and name filter are also set. Shorter prefixes are matched
     * by number alone, and the attribute's own brand name is applied.
     */
    public CardNumberUIAttributeData checkCardNumber(RegCardInfoMvpView view, RegCardInfoData data, String number) {
        WpLogger.logAsVerbose("AbstractRegCardInfoUIEvent", "checkCardNumber,  number length: " + number.length() + " panLen : " + data.getPenLen());
        CardNumberUIAttributeData attribute = null;
        if (number.length() >= 8) {
            attribute = CardNumberUIAttributeDataController.createAttribute(number, data.getPenLen(),data.getCardBrand());
            view.getAdapter().applyCardNumberAttribute(attribute, number,data.getCardBrand(), data.isRestore());
            view.getAdapter().setCvcMaxLength(attribute.getCvcLength());
            view.getAdapter().setNameFilter(data.getNameFilter());
        } else {
            attribute = CardNumberUIAttributeDataController.getAttributeByNumber(number);
            view.getAdapter().applyCardNumberAttribute(attribute, number,attribute.getCardBrandName(), data.isRestore());
        }
        return attribute;
    }

    /**
     * Spreads the full number string across the number fields; diff holds its whole length. Field
     * 1 receives up to the first 4 digits and the attribute is first derived from them; with more
     * than 4 digits it is recomputed from up to the first 8. A null or empty number resets the
     * number fields instead and returns null. Example: "1234567812345678" puts "1234" in field 1,
     * takes the attribute from "12345678", then fills the rest by brand.
     */
    public CardNumberUIAttributeData onCardNumberChanged(RegCardInfoMvpView view, RegCardInfoData data, String number) {
        WpLogger.logInfo("AbstractRegCardInfoUIEvent", "setDifference");
        int diff = (number == null ? 0 : number.length());

        CardNumberUIAttributeData attribute = null;
        if (diff > 0) {
            int toLength = 0;

            toLength = diff >= 4 ? 4 : number.length();
            view.getAdapter().setNumberFieldText(R.id.edit_card_number1, (number.substring(0, toLength)));

            attribute = checkCardNumber(view, data, number.substring(0, toLength));
            if (attribute != null) {
                if (diff > 4) {
                    toLength = diff < 8 ? number.length() : 8;
                    attribute = checkCardNumber(view, data, number.substring(0, toLength));
                }
                // Brand name "AX", compared ignoring case, selects the 4-6-5 split; every other
                // brand goes through fillCardNumber.
                if (attribute.getCardBrandName().equalsIgnoreCase("AX")) {
                    fillAmexCardNumber(view, number, diff);
                } else {
                    fillCardNumber(view, number, diff, attribute);
                }
            }
        } else {
            view.getAdapter().resetCardNumber(data, false, false);
        }
        return attribute;
    }

    // 4-6-5-...
    public final void fillAmexCardNumber(RegCardInfoMvpView view, String number, int diff) {
        // Field 2 gets digits 4 up to 10 and field 3 digits 10 up to 16, each cut short at the end
        // of the string; field 4 is not touched. Example: a 15-digit number yields 4, 6 and 5
        // digits.
        int toLength;
        if (diff > 4) {
            toLength = diff >= 10 ? 10 : number.length();
            view.getAdapter().setNumberFieldText(R.id.edit_card_number2, (number.substring(4, toLength)));
        }
        if (diff > 10) {
            toLength = diff < 16 ? number.length() : 16;
            view.getAdapter().setNumberFieldText(R.id.edit_card_number3, number.substring(10, toLength));
        }
    }

    /**
     * Field 2 takes digits 4 up to 8 once more than 4 exist. With a fourth layout, fields 3 and 4
     * take digits 8-12 and 12-16; without one, field 3 takes everything from 8 up to 20. Example:
     * 19 digits without a fourth layout gives 4, 4 and 11 digits.
     */
    public final void fillCardNumber(RegCardInfoMvpView view, String number, int diff, CardNumberUIAttributeData attribute) {
        int toLength;
        if (diff > 4) {
            // fill number 2. always with 4 digits
            toLength = diff >= 8 ? 8 : number.length();
            view.getAdapter().setNumberFieldText(R.id.edit_card_number2, (number.substring(4, toLength)));
        }

        if (attribute.isFourthLayoutRequired()) {
            if (diff > 8) {
                toLength = diff >= 12 ? 12 : number.length();
                view.getAdapter().setNumberFieldText(R.id.edit_card_number3, number.substring(8, toLength));
            }
            if (diff > 12) {
                toLength = diff < 16 ? number.length() : 16;
                view.getAdapter().setNumberFieldText(R.id.edit_card_number4, number.substring(12, toLength));
            }
        } else {
            if (diff > 8) {
                toLength = diff < 20 ? number.length() : 20;
                view.getAdapter().setNumberFieldText(R.id.edit_card_number3, number.substring(8, toLength));
            }
        }
    }

    /**
     * Dereferences the data's attribute, so it must be set first; the CVC limit follows the
     * current card's attribute.
     */
    public void updateCvcLength(RegCardInfoMvpView view, RegCardInfoData data){
        view.getAdapter().setCvcMaxLength(data.getCardNumberUIAttributeData().getCvcLength());
    }

    /**
     * The label is chosen from the device's country ISO code via the application context, not from
     * countryAttribute.
     */
    public void updateCountryAttribute(RegCardInfoMvpView view){
        Context context = MediatorHolder.getApplication().getApplicationContext();
        view.getAdapter().setZipCodeLabel(RegistrationController.getInstance().getPostalCodeLabel(ServiceUtil.getCountryIso(context)));
    }

    /**
     * The listener dispatches on the view id, so one instance serves every number and date field.
     */
    public View.OnKeyListener createKeyListener(RegCardInfoMvpView view, RegCardInfoData data) {
        return (v, keyCode, event) -> handleKey(data, view, v, keyCode, event);
    }

    /**
     * Taps on number fields 2-4 may send focus back to field 1, and taps on month or year clear an
     * invalid stored value; field 1 and other ids do nothing. Returning false lets the touch
     * continue to the EditText's normal handling.
     */
    public View.OnTouchListener createTouchListener(RegCardInfoMvpView view, RegCardInfoData data) {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (v.getId()) {
                    case R.id.edit_card_number1:
                        break;
                    case R.id.edit_card_number2:
                        onNumber2Touch(AbstractRegCardInfoUIEvent.this, view);
                        break;
                    case R.id.edit_card_number3:
                        onNumber3Touch(AbstractRegCardInfoUIEvent.this, view);
                        break;
                    case R.id.edit_card_number4:
                        onNumber4Touch(AbstractRegCardInfoUIEvent.this, view);
                        break;
                    case R.id.edit_card_valid_mm:
                        onMonthTouch(AbstractRegCardInfoUIEvent.this, view, data);
                        break;
                    case R.id.edit_card_valid_yy:
                        onYearTouch(AbstractRegCardInfoUIEvent.this, view, data);
                        break;
                }
                return false;
            }
        };
    }

    public static void onNumber2Touch(AbstractRegCardInfoUIEvent event, RegCardInfoMvpView view) {
        event.focusNumber1FromNumber2(view);
    }

    public static void onNumber3Touch(AbstractRegCardInfoUIEvent event, RegCardInfoMvpView view) {
        event.focusNumber1FromNumber3(view);
    }

    public static void onNumber4Touch(AbstractRegCardInfoUIEvent event, RegCardInfoMvpView view) {
        event.focusNumber1FromNumber4(view);
    }

    public static void onMonthTouch(AbstractRegCardInfoUIEvent event, RegCardInfoMvpView view, RegCardInfoData data) {
        event.resetInvalidMonth(view, data);
    }

    public static void onYearTouch(AbstractRegCardInfoUIEvent event, RegCardInfoMvpView view, RegCardInfoData data) {
        event.resetInvalidYear(view, data);
    }

    /**
     * Visibility for the given field id is decided by the adapter.
     */
    public final boolean isFieldVisible(RegCardInfoMvpView view, int id) {
        return view.getAdapter().isFieldVisible(id);
    }

}
