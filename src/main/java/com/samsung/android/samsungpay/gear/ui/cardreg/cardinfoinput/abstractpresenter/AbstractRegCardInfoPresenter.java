/*
 * Drives the card details form in card registration. The constructor seeds the shared
 * RegCardInfoData from country post code rules and from the enrolment info and network state held
 * by the RegistrationController singleton. The form is then filled from scan results or from a
 * saved Bundle. Card attribute results arrive as CardAttributesApp objects in updatePanFormat and
 * updateView, which set the required fields, layout visibility and focus. Most work goes to three
 * public collaborators, uiEvent, validate and payment, and to the view's adapter reached through
 * getView(). onNextClick validates the input, writes the entered values into
 * RegistrationController and hands off to the subclass's onConfirm.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.abstractpresenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.EnrollCardInfoApp;
import com.samsung.android.samsungpay.gear.ui.cardreg.CountryAttribute;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.RegCardInfoMvpView;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeDataController;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoDialog;

import unnamed.FeatureFlags;
import unnamed.CardHolderNameConfig;
import unnamed.AppFeatureLog;
import unnamed.WeakViewHolder;
import unnamed.ActivityUtil;
import unnamed.NfcCardBlockPolicy;
import unnamed.BtConnectionChecker;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Holds its view weakly through WeakViewHolder. Only updateView, updatePanFormat and
 * checkConfirmEnable2 check hasView() first; every other method calls getView() directly and
 * expects a view to be attached.
 */
public abstract class AbstractRegCardInfoPresenter extends WeakViewHolder<RegCardInfoMvpView> {
    public RegistrationActivity activity;
    public CountryAttribute countryAttribute;
    /**
     * Shared mutable state for the form: the scan, manual, restore and loading flags, the
     * per-field requirements taken from card attributes, and the entered values that onNextClick
     * reads back.
     */
    public RegCardInfoData cardInfoData;
    /**
     * The constructor does not assign payment, uiEvent or validate, so each method that delegates
     * to them needs them set before it is called.
     */
    public RegCardInfoPayment payment;
    public Context context;
    public AbstractRegCardInfoUIEvent uiEvent;
    public AbstractRegCardInfoValidate validate;
    /**
     * Used for every keyboard show and hide call in this class.
     */
    public InputMethodManager inputMethodManager;

    public AbstractRegCardInfoPresenter(RegistrationActivity activity, Context context,
                                        RegCardInfoData cardInfoData, InputMethodManager inputMethodManager) {
        this.activity = activity;
        this.context = context;
        this.cardInfoData = cardInfoData;
        // Both loads run before the country lookup below. The country attribute is picked from the
        // ISO code that ServiceUtil reports, and its post code limits become the zip length
        // bounds.
        CardNumberUIAttributeDataController.loadAttributes(context);
        CountryAttribute.init(context);
        this.countryAttribute =
                CountryAttribute.getCountryAttribute(ServiceUtil.getCountryIso(context));
        // Loading and manual start off. The enrolment info and network state are read from
        // RegistrationController once here and are not refreshed anywhere else in this class.
        this.cardInfoData.setLoading(false);
        this.cardInfoData.setManual(false);
        this.cardInfoData.setZipCodeMaxLength(countryAttribute.getPostCodeAttribute().getMaxPostCodeLength());
        this.cardInfoData.setZipCodeMinLength(countryAttribute.getPostCodeAttribute().getMinPostCodeLength());
        this.cardInfoData.setCardInfo(RegistrationController.getInstance().getEnrollCardInfo());
        this.cardInfoData.setAvailableNetwork(RegistrationController.getInstance().canProceed());
        this.inputMethodManager = inputMethodManager;
        // initViews runs last, after cardInfoData and inputMethodManager are set, so subclass
        // setup can read them.
        initViews();
    }

    public abstract void initViews();

    public abstract void setupEditText(EditText view);

    public void refreshUi() {
        uiEvent.updateCvcLength(getView(), cardInfoData);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////////
    // Common Methods

    private void showSoftInputOnFocus(View view) {
        // Acts only when the activate-soft-keyboard flag is false; the log prints the negation, so
        // true in the log means the keyboard will be requested. The view is cast to EditText,
        // which showSoftInput guarantees before posting.
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "showSoftInput() : " + !cardInfoData.isActivateSoftKeyBoard());
        if (cardInfoData.isActivateSoftKeyBoard() == false) {
            view.requestFocus();
            EditText cardNumber = (EditText) view;
            cardNumber.setInputType(cardNumber.getInputType());
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    /**
     * Snapshots the form into a Bundle whose keys restoreCardInfo2 reads back: the number and the
     * expiry as nested bundles from the adapter, the other fields as strings, plus the PAN length
     * and brand from cardInfoData. The bundle is passed to setEditCardInfo2, and restoreCardInfo2
     * reads it through getRestoreCardInfo2.
     */
    public void storeCardInfo2() {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "storeCardInfo()");
        Bundle bundle = new Bundle();
        bundle.putBundle("extra_card_number", getView().getAdapter().getCardNumberBundle());
        bundle.putString("extra_holder_name", getView().getAdapter().getHolderName());
        bundle.putString("extra_cvc", getView().getAdapter().getCvc());
        bundle.putBundle("extra_expire_date", getView().getAdapter().getExpireDateBundle());
        bundle.putString("extra_zip_code", getView().getAdapter().getZipCode());
        bundle.putInt("extra_pen_len", cardInfoData.getPenLen());
        bundle.putString("extra_card_brand", cardInfoData.getCardBrand());
        RegistrationController.getInstance().setEditCardInfo2(bundle);
    }

    public void restoreCardInfo2() {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "restoreCardInfo()");
        Bundle bundle = RegistrationController.getInstance().getRestoreCardInfo2();
        // The restore flag is cleared first and set only when a bundle exists. updatePanFormat
        // later consumes it, running the number change handler once more and clearing it.
        cardInfoData.setRestore(false);
        if (bundle != null) {
            cardInfoData.setRestore(true);
            Bundle number = bundle.getBundle("extra_card_number");
            String name = bundle.getString("extra_holder_name");
            String CVC = bundle.getString("extra_cvc");
            Bundle date = bundle.getBundle("extra_expire_date");
            String zip = bundle.getString("extra_zip_code");
            // Bundle.getInt returns 0 for a missing key, so a bundle without the pen length leaves
            // the length at 0.
            cardInfoData.setPenLen(bundle.getInt("extra_pen_len"));
            cardInfoData.setCardBrand(bundle.getString("extra_card_brand"));
            if (number != null) {
                // The four parts are joined into one string, so four 4-digit parts give a
                // 16-character number. The result goes through uiEvent to recompute the number's
                // UI attribute.
                String cardNumber = number.getString("edit_string_number_1") + number.getString("edit_string_number_2") +
                        number.getString("edit_string_number_3") + number.getString("edit_string_number_4");
                updateUiAttribute(cardNumber);
            }
            // Empty values are skipped, so the adapter's current holder name, CVC and zip are not
            // overwritten with blanks.
            if (!TextUtils.isEmpty(name)) {
                getView().getAdapter().setHolderName(name);
            }
            if (!TextUtils.isEmpty(CVC)) {
                getView().getAdapter().setCvc(CVC);
            }
            if (date != null) {
                // Month and year go straight into their fields. Unlike applyCardInfo, this does
                // not recompute the validity flags.
                getView().getAdapter().setText(R.id.edit_card_valid_mm, date.getString("edit_string_month"));
                getView().getAdapter().setText(R.id.edit_card_valid_yy, date.getString("edit_string_year"));
            }
            if (!TextUtils.isEmpty(zip)) {
                getView().getAdapter().setZipCode(zip);
            }
        }
    }

    /**
     * Writes one feature log entry per call, tagged OCR when the scan flag is set and manual only
     * otherwise.
     */
    public void logCreditEntry() {
        if (cardInfoData.isOCR()) {
            AppFeatureLog.insertLog(activity, "CREM", "OCR");
        } else {
            AppFeatureLog.insertLog(activity, "CREM", "Manual only");
        }
    }

    /**
     * Logs only result 0 and result 2, and only when the number came from a scan: result 0 sends
     * value 1, result 2 sends value 2, and any other result logs nothing.
     */
    public void logOcrEvent(int result) {
        if (result != 0) {
            if (result == 2 && cardInfoData.isOCR()) {
                SpayCommonUtils.logBigData("152", "1512", 2L, null);
            }
        } else if (cardInfoData.isOCR()) {
            SpayCommonUtils.logBigData("152", "1512", 1L, null);
        }
    }

    /**
     * Does nothing for a null view, while loading, or when the focused descendant is not an
     * EditText.
     */
    public void showSoftInput(View view) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "showSoftInput()");
        if (view == null) {
            return;
        }
        final View et = view.findFocus();
        if (!cardInfoData.isLoading()) {
            if (et instanceof EditText) {
                // The request is posted on the focused field 250 ms later instead of being made at
                // once. The keyboard flag is checked again inside showSoftInputOnFocus when the
                // post runs.
                et.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showSoftInputOnFocus(et);
                    }
                }, 250);
            }
        }
    }

    /**
     * Hides the keyboard using the focused view's window. With no focus or no window token it
     * falls back to the first card number field's token. Any exception is logged and swallowed.
     */
    public void hideSoftInput(RegistrationActivity activity) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "hideSoftInput()");
        try {
            View focus = activity.getCurrentFocus();
            if (focus != null && focus.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            } else {
                inputMethodManager.hideSoftInputFromWindow(getView().getAdapter().getField(R.id.edit_card_number1).getWindowToken(), 0);
            }
        } catch (Exception e) {
            WpLogger.logWarning("AbstractRegCardInfoPresenter", "failed to hide keyboard");
            e.printStackTrace();
        }
    }

    /**
     * Unlike hideSoftInput, this passes the caller's flags and has no fallback and no exception
     * handling.
     */
    public void hideKeyboard(View view, int flag) {
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), flag);
    }

    /******************************************************************************
     * OCR Method
     ******************************************************************************/
    public void updateUiAttributeFromOcr() {
        // Sends the number joined by applyCardInfo through the same change handler that typed
        // numbers use, then stores the attribute it returns.
        CardNumberUIAttributeData attributeData = uiEvent.onCardNumberChanged(getView(), cardInfoData, cardInfoData.getOCRNumber());
        cardInfoData.setCardNumberUIAttributeData(attributeData);
    }

    public void applyCardInfo() {
        // Copies the EnrollCardInfoApp captured at construction into cardInfoData and the form; a
        // null info does nothing.
        EnrollCardInfoApp cardInfo = cardInfoData.getCardInfo();
        if (cardInfo != null) {
            if (cardInfo.getCardNumber1() != null && cardInfo.getCardNumber1().length() > 0) {
                // A non-empty first part marks the entry as scanned, resets the joined number and
                // moves focus to the holder name. Parts 2 to 4 only append, so without a first
                // part they add to whatever number was already held.
                cardInfoData.setOCR(true);
                cardInfoData.setOCRNumber("");
                cardInfoData.setOCRNumber(cardInfoData.getOCRNumber() + cardInfo.getCardNumber1());
                getView().getAdapter().focusHolderName();
            }
            if (cardInfo.getCardNumber2() != null && cardInfo.getCardNumber2().length() > 0) {
                cardInfoData.setOCRNumber(cardInfoData.getOCRNumber() + cardInfo.getCardNumber2());
            }
            if (cardInfo.getCardNumber3() != null && cardInfo.getCardNumber3().length() > 0) {
                cardInfoData.setOCRNumber(cardInfoData.getOCRNumber() + cardInfo.getCardNumber3());
            }
            if (cardInfo.getCardNumber4() != null && cardInfo.getCardNumber4().length() > 0) {
                cardInfoData.setOCRNumber(cardInfoData.getOCRNumber() + cardInfo.getCardNumber4());
            }
            // expiry date is given as MMYY
            if (cardInfo.getExpiryDate() != null && !cardInfo.getExpiryDate().equalsIgnoreCase("0000")) {
                // The value "0000" is treated as having no expiry and skips this block.
                String expiry = cardInfo.getExpiryDate();
                int length = expiry.length();
                if (length > 0) {
                    // The first two characters become the month and the next two the year, clipped
                    // to the string's length. A 4-character value splits 2 and 2, a 3-character
                    // value gives a 1-character year, and a 1-character value fills only the
                    // month. Each part is checked through validate and the result is stored in its
                    // valid flag.
                    int end = length >= 2 ? 2 : expiry.length();
                    cardInfoData.setOCR(true);
                    cardInfoData.setMonth(expiry.substring(0, end));
                    cardInfoData.setValidMM(isMonthValid(ActivityUtil.parseInt(cardInfoData.getMonth())));
                    getView().getAdapter().setText(R.id.edit_card_valid_mm, cardInfoData.getMonth());
                }
                if (length > 2) {
                    int end = length < 4 ? expiry.length() : 4;
                    cardInfoData.setYear(expiry.substring(2, end));
                    cardInfoData.setValidYY(isYearValid(ActivityUtil.parseInt(cardInfoData.getYear())));
                    getView().getAdapter().setText(R.id.edit_card_valid_yy, cardInfoData.getYear());
                }
                // Runs after both fields are filled, so validate checks the date as it now stands
                // on the form.
                updateExpiry();
            }
            if (cardInfo.getHolderName() != null && cardInfo.getHolderName().length() != 0) {
                getView().getAdapter().setHolderName(cardInfo.getHolderName());
            }
            // Once at least eight digits are joined, only that 8-character prefix is sent to
            // request attributes; the full number stays in the OCR number.
            if (cardInfoData.getOCRNumber().length() >= 8) {
                getCardAttribute2(cardInfoData.getOCRNumber().substring(0, 8));
            }
        }
    }

    /**
     * Looks the attribute up by brand alone, like updateUiAttributeForBrand, but for a brand the
     * caller passes.
     */
    public void updateUiAttributeForNumber(String cardBrand) {
        CardNumberUIAttributeData attribute = CardNumberUIAttributeDataController.getAttributeByBrand(cardBrand);
        cardInfoData.setCardNumberUIAttributeData(attribute);
    }

    /**
     * Derives the attribute from the digits through uiEvent instead of from a brand lookup.
     */
    public void updateUiAttribute(String cardNumber) {
        CardNumberUIAttributeData attribute = uiEvent.onCardNumberChanged(getView(), cardInfoData, cardNumber);
        cardInfoData.setCardNumberUIAttributeData(attribute);
    }

    /******************************************************************************
     * Update Method
     ******************************************************************************/
    public void updateUiAttributeForBrand() {
        // Uses the brand stored in cardInfoData, which updatePanFormat and restoreCardInfo2 set.
        CardNumberUIAttributeData cardNumberUIAttributeData = CardNumberUIAttributeDataController.getAttributeByBrand(cardInfoData.getCardBrand());
        cardInfoData.setCardNumberUIAttributeData(cardNumberUIAttributeData);
    }

    /**
     * Reshapes the form from an attribute result. First the requirement flags are set, then
     * layouts are shown or hidden with updateLayout after each change, then focus, keyboard and
     * name filter follow, and finally the confirm state and PLCC features are refreshed. Returns
     * early when no view is attached or the argument is not a CardAttributesApp.
     */
    public void updateView(Object attrInfo) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onUpdateView ");

        if (!hasView() ) {
            WpLogger.logWarning("AbstractRegCardInfoPresenter", "View is not attached");
            return;
        }

        if (!(attrInfo instanceof CardAttributesApp)) {
            WpLogger.logWarning("AbstractRegCardInfoPresenter", "onUpdateView - null or invalid instance");
            return;
        }

        /////////////////////////////////////////////////////////////////////
        // Set Card UI Attributes

        cardInfoData.setBillingAddressRequired(((CardAttributesApp) attrInfo).isSelected());
        // The generic booleans of CardAttributesApp map to form requirements: selected means
        // billing address, enabled means CVC, allowed means zip, visible means expiry date and
        // verified means issue date.
        cardInfoData.setCVCRequired(((CardAttributesApp) attrInfo).isEnabled());
        cardInfoData.setZipRequired(((CardAttributesApp) attrInfo).isAllowed());
        cardInfoData.setExpireDateRequired(((CardAttributesApp) attrInfo).isVisible());
        cardInfoData.setIssueDateRequired(((CardAttributesApp) attrInfo).isVerified());

        String cardBrand = ((CardAttributesApp) attrInfo).getLabel();
        // Only the "AX" label, compared without case, turns on the special CVV image flag.
        cardInfoData.setNeedAMEXCVVImage("AX".equalsIgnoreCase(cardBrand));

        if (cardInfoData.isCVCRequired()) {
            WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "cvc needs");
            getView().getAdapter().setLayoutVisibility(3, View.VISIBLE, true); // CVC Layout : VISIBLE
            // Showing the CVC field also clears it, so each result that needs a CVC starts with an
            // empty one.
            getView().getAdapter().setCvc("");
        } else {
            getView().getAdapter().setLayoutVisibility(3, View.GONE, false); // CVC Layout : GONE
        }
        getView().getAdapter().updateLayout(cardInfoData, true, true);

        // Card tags follow the same result: no-CVV is the inverse of the CVC requirement, pending
        // sets the full holder name tag, and removable sets the issuer logging tag. onNextClick
        // passes these tags to RegistrationController.
        cardInfoData.getCardTags().setNoCvv(!((CardAttributesApp) attrInfo).isEnabled());
        cardInfoData.getCardTags().setFullHolderName(((CardAttributesApp) attrInfo).isPending());
        cardInfoData.getCardTags().setIssuerLogging(((CardAttributesApp) attrInfo).isRemovable());

        // The zip field is shown only when a zip is required and no billing address is. The CVC
        // IME action is set to 5 with the zip field and to 6 without it.
        if (cardInfoData.isZipRequired() && !cardInfoData.isBillingAddressRequired()) {
            WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "zipcode needs");
            getView().getAdapter().setLayoutVisibility(4, View.VISIBLE, false); // ZIP Layout : VISIBLE
            getView().getAdapter().setCvcImeAction(5);
        }else{
            WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "zipcode no needs");
            getView().getAdapter().setCvcImeAction(6);
            getView().getAdapter().setLayoutVisibility(4, View.GONE, false); // ZIP Layout : GONE
        }
        getView().getAdapter().updateLayout(cardInfoData, true, true);
        /////////////////////////////////////////////////////////////////////
        /* update holder name length */
        if (getView().getAdapter().getLayoutVisibility(1) == View.VISIBLE &&
                !getView().getAdapter().getHolderName().equals("")) {
            // The length counter is refreshed against a maximum of 64 characters.
            String name = getView().getAdapter().getHolderName();
            getView().getAdapter().updateHolderNameLength(name.length(), 64);
        }
        // The holder name gets IME action 6 only when none of zip, expiry and CVC is required, and
        // 5 otherwise.
        if (!cardInfoData.isZipRequired() && !cardInfoData.isExpireDateRequired() &&
                !cardInfoData.isCVCRequired()) {
            getView().getAdapter().setHolderNameImeAction(6);
        } else {
            getView().getAdapter().setHolderNameImeAction(5);
        }
        // Either date requirement shows the same date layout; the issue date flag changes only its
        // title and its error text.
        if (cardInfoData.isExpireDateRequired() || cardInfoData.isIssueDateRequired()) {
            WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "expiry date needs");
            getView().getAdapter().setLayoutVisibility(2, View.VISIBLE, false); // EXPIRY Layout : VISIBLE
            getView().getAdapter().updateLayout(cardInfoData, true, true);
            if (cardInfoData.isIssueDateRequired()) {
                getView().getAdapter().setText(R.id.edit_card_valid_title, activity.getResources().getString(R.string.reg_edit_issue_date_hint));
                getView().getAdapter().setText(R.id.edit_card_invalid_date, activity.getResources().getString(R.string.reg_edit_issue_date_invalid));
            } else {
                getView().getAdapter().setText(R.id.edit_card_valid_title, activity.getResources().getString(R.string.reg_edit_valid_date_hint));
                getView().getAdapter().setText(R.id.edit_card_invalid_date, activity.getResources().getString(R.string.reg_edit_expiry_date_invalid));
            }
            // Focus rule: with an empty month or year the holder name is focused. With both
            // filled, the date is validated; if it is valid, focus moves on when a name exists and
            // goes to the name field otherwise. An invalid date leaves focus unchanged.
            String month = "";
            String year = "";
            Bundle bundle = getView().getAdapter().getExpireDateBundle();
            if (bundle != null) {
                month = bundle.getString("edit_string_month");
                year = bundle.getString("edit_string_year");
            }

            if (TextUtils.isEmpty(month) || TextUtils.isEmpty(year)) {
                getView().getAdapter().focusHolderName();
            } else {
                cardInfoData.setExpireDateValidate(validate.validateExpiryDate(getView(), cardInfoData, false));

                if (cardInfoData.isExpireDateValidate()) {
                    if (getView().getAdapter().getHolderName().length() > 0) {
                        getView().getAdapter().focusNextField();
                    } else {
                        getView().getAdapter().focusHolderName();
                    }
                } else {
                    WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "expiry date is not validate");
                }
            }
        } else {
            // With no date field on screen the date is marked valid, because the user has no way
            // to enter one.
            cardInfoData.setExpireDateValidate(true);
            WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "expiry date no needs");
            getView().getAdapter().setLayoutVisibility(2, View.GONE, false); // EXPIRY Layout : GONE
            getView().getAdapter().updateLayout(cardInfoData, true, true);
            getView().getAdapter().focusHolderName();
        }

        if (!cardInfoData.isActivateSoftKeyBoard()) {
            hideSoftInput(activity);
        }

        /* update name filter */
        cardInfoData.setNameFilter(CardHolderNameConfig.getInstance().getNameFilter(((CardAttributesApp) attrInfo).getLabel()));
        // The filter comes from CardHolderNameConfig for this card's label. It is stored in
        // cardInfoData and then applied to the holder name field.
        getView().getAdapter().setNameFilter(cardInfoData.getNameFilter());

        // A successful result marks the number valid before the confirm state is rechecked;
        // updateViewFail sets it false instead.
        cardInfoData.setCardNumberValidate(true);
        checkConfirmEnable2();
        // Runs after the instanceof check above, so the cast in applyPlccFeatures receives a
        // CardAttributesApp.
        applyPlccFeatures(attrInfo);
    }

    /**
     * Failure path for an attribute request: hides the expiry, CVC and zip layouts and marks the
     * number invalid, without changing focus or the confirm state.
     */
    public void updateViewFail() {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onUpdateViewFail()");
        getView().getAdapter().setLayoutVisibility(2, View.GONE, true); // EXPIRY Layout : GONE
        getView().getAdapter().setLayoutVisibility(3, View.GONE, true);  // CVC Layout : GONE
        getView().getAdapter().setLayoutVisibility(4, View.GONE, true); // ZIP Layout : GONE
        cardInfoData.setCardNumberValidate(false);
    }

    public void initCardFields() {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "setDefaultUserInfo");
        // Prefills from the saved user profile and passes along the scan flag and the month and
        // year validity flags.
        UserProfileInfoVO userProfileInfoVO = UserProfileInfoManager.getInstance(context).getSavedProfile();
        getView().getAdapter().setDefaultUserInfo(userProfileInfoVO, cardInfoData.isOCR(), cardInfoData.isValidMM(), cardInfoData.isValidYY());
    }

    public void setSoftKeyBoardActive(boolean activeKeyboard) {
        cardInfoData.setActivateSoftKeyBoard(activeKeyboard);
    }

    public void setSamsungPass(boolean samsungPass) {
        cardInfoData.setSamsungPass(samsungPass);
    }

    /**
     * A number longer than eight characters, such as sixteen digits, starts an attribute request
     * for its first eight. It is kept as the alternate number that updatePanFormat uses until the
     * number is modified. Null or eight characters or fewer return false and change nothing.
     */
    public boolean checkSamsungPass(String cardNumber) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "checkSamsungPass");
        if (cardNumber != null && cardNumber.length() > 8) {
            WpLogger.logInfo("AbstractRegCardInfoPresenter", "checkSamsungPass, true");
            getCardAttribute2(cardNumber.substring(0, 8));
            cardInfoData.setSamsungPassNumber(cardNumber);
            cardInfoData.setSamsungPass(true);
            return true;
        }
        return false;
    }

    /**
     * True when uiEvent finds any input in the form, not only when the form is complete;
     * onCvcInput uses it for the next button.
     */
    public boolean isUiValid() {
        return uiEvent.hasAnyInput(getView(), cardInfoData);
    }

    public boolean isNetworkAvailable() {
        // Reflects the network state captured in the constructor, not a live check.
        return cardInfoData.isAvailableNetwork();
    }

    public boolean isAmexCard() {
        return cardInfoData.isNeedAMEXCVVImage();
    }

    public void updateViewData() {
        getView().getAdapter().applyCardInfo(cardInfoData);
    }

    /**
     * Looks up keys 0 to size minus one: 0 sets manual, 1 sets modify, 2 sets removed, 3 sets the
     * modified-number flag and 4 sets the edited-expiry flag. Keys 3 and 4 apply only to scanned
     * entries, and null entries and any other key are ignored.
     */
    public void applyModifyState(SparseArray<Boolean> modifyState) {
        if (modifyState == null) {
            return;
        }

        int size = modifyState.size();
        for (int i = 0; i < size; ++i) {
            Boolean state = modifyState.get(i);
            if (state != null) {
                boolean value = Boolean.valueOf(state);
                switch (i) {
                    case 0:
                        cardInfoData.setManual(value);
                        break;
                    default:
                        break;
                    case 4:
                        if (cardInfoData.isOCR()) {
                            cardInfoData.setExpiry(value);
                        }
                        break;
                    case 2:
                        cardInfoData.setRemoved(value);
                        break;
                    case 1:
                        cardInfoData.setModify(value);
                        break;
                    case 3:
                        if (cardInfoData.isOCR()) {
                            cardInfoData.setModifyCardNumber(value);
                        }
                        break;
                }
            }
        }
    }

    public void updateCardFields() {
        uiEvent.setupZipCode(getView(), cardInfoData);
    }

    public void updateCardBrand() {
        uiEvent.updateCountryAttribute(getView());
    }

    public void updateCardNumber(String cardNumber) {
        uiEvent.onCardNumberCleared(getView(), cardNumber);
    }

    public void updateExpiry() {
        // validate compares the current date fields with cardInfoData and marks an invalid date on
        // the view.
        validate.checkInvalidExpiryDate(getView(), cardInfoData);
    }

    public boolean isMonthValid(int monthNumber) {
        return validate.isValidMonth(monthNumber);
    }

    /**
     * Unlike the month check, the year check also reads cardInfoData.
     */
    public boolean isYearValid(int year) {
        return validate.isValidYear(cardInfoData, year);
    }

    public void onCvcFocusChanged(boolean enabled) {
        uiEvent.updateCvcState(getView(), cardInfoData.getCardNumberUIAttributeData(), enabled);
    }

    public void setCardInfoValidation(boolean enabled) {
        uiEvent.updateZipCodeState(getView(), cardInfoData, enabled);
    }

    /**
     * Recomputes the view state from cardInfoData and its number UI attribute; with no view
     * attached it only logs an error.
     */
    public void checkConfirmEnable2() {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "checkConfirmEnable()");
        if (hasView()) {
            validate.updateViewState(getView(), cardInfoData, cardInfoData.getCardNumberUIAttributeData());
        } else {
            WpLogger.logError("AbstractRegCardInfoPresenter", "View is not attached!!!");
        }
    }

    public void onCvcInput() {
        activity.scenarioManager.updateNextButton(isUiValid(), Boolean.TRUE);
    }

    public void afterCvcInput(Editable editable) {
        validate.onCvcChanged(getView(), cardInfoData.getCardNumberUIAttributeData(), editable);
    }

    public void onNameChanged(Editable editable) {
        uiEvent.onZipCodeChanged(getView(), cardInfoData, editable);
    }

    public void afterDateInput(int field, Editable editable) {
        validate.onExpiryDateChanged(getView(), cardInfoData, cardInfoData.getCardNumberUIAttributeData(), field, editable);
    }

    public View.OnKeyListener getKeyListener() {
        return uiEvent.createKeyListener(getView(), cardInfoData);
    }

    public View.OnTouchListener getTouchListener() {
        return uiEvent.createTouchListener(getView(), cardInfoData);
    }

    /**
     * Hands each edit of a number field to the payment helper, with the field's layout index and
     * the current UI attribute.
     */
    public void fetchCardAttribute(int editCardNumberLayout, Editable editable) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "getCardAttribute, editCardNumberLayout : " + editCardNumberLayout);
        payment.onCardNumberChanged(getView(), cardInfoData, cardInfoData.getCardNumberUIAttributeData(), editCardNumberLayout, editable);
    }

    /**
     * In this class the callers pass the first eight digits of a number as cardBrand.
     */
    public void getCardAttribute2(String cardBrand) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "getCardAttribute()");
        payment.requestCardAttributeOcr(getView(), cardBrand);
    }

    /**
     * Applies the PAN length and brand from an attribute result, picks which number to check, and
     * then either requests full attributes or opens the next number field. A null attrInfo skips
     * the length and brand update and the block check, but the rest still runs.
     */
    public void updatePanFormat(Object attrInfo) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onUpdatePanFormat()");
        if (!hasView()) {
            WpLogger.logWarning("AbstractRegCardInfoPresenter", "View is not attached");
            return;
        }

        if (attrInfo != null) {
            cardInfoData.setPenLen(((CardAttributesApp) attrInfo).getSortOrder());
            cardInfoData.setCardBrand(((CardAttributesApp) attrInfo).getLabel());
        }

        Bundle cardNumberBundle = getView().getAdapter().getCardNumberBundle();
        // Missing bundle parts become empty strings, so the typed number is the four fields joined
        // in order.
        String _cardNumber = ((cardNumberBundle != null)?(cardNumberBundle.getString("edit_string_number_1")):("")) +
                ((cardNumberBundle != null)?(cardNumberBundle.getString("edit_string_number_2")):("")) +
                ((cardNumberBundle != null)?(cardNumberBundle.getString("edit_string_number_3")):("")) +
                ((cardNumberBundle != null)?(cardNumberBundle.getString("edit_string_number_4")):(""));

        WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "onUpdatePanFormat, panNum length : " + _cardNumber.length());

        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onUpdatePanFormat, isModifyCardNumber : " + cardInfoData.isModifyCardNumber());

        // Number source: the scanned number first, then the alternate number from
        // checkSamsungPass, and the typed fields otherwise. Once the modify-number flag is set,
        // the typed fields are always used.
        if (cardInfoData.isOCR() && cardInfoData.isModifyCardNumber() == false) {
            cardInfoData.setCardNumber(cardInfoData.getOCRNumber());
        } else if (cardInfoData.isSamsungPass() && cardInfoData.isModifyCardNumber() == false) {
            cardInfoData.setCardNumber(cardInfoData.getSamsungPassNumber());
        } else {
            cardInfoData.setCardNumber(_cardNumber);
        }
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onUpdatePanFormat(), PenLen : " + cardInfoData.getPenLen() + ", cardBrand : " + cardInfoData.getCardBrand());

        WpLogger.logAsVerbose("AbstractRegCardInfoPresenter", "panNumber length " +
                (cardInfoData.getCardNumber() != null ? cardInfoData.getCardNumber().length() : 0));

        CardNumberUIAttributeData attribute = uiEvent.checkCardNumber(getView(), cardInfoData, cardInfoData.getCardNumber());
        cardInfoData.setCardNumberUIAttributeData(attribute);

        // A restore runs the change handler once more when the number is already complete, then
        // clears the flag, so this happens only on the first call after restoreCardInfo2.
        if (cardInfoData.isRestore()) {
            if (cardInfoData.getCardNumber().length() >= cardInfoData.getPenLen()) {
                CardNumberUIAttributeData attribute2 = uiEvent.onCardNumberChanged(getView(), cardInfoData, cardInfoData.getCardNumber());
                cardInfoData.setCardNumberUIAttributeData(attribute2);
            }
            cardInfoData.setRestore(false);
        }

        // With a PAN length of 16, a 16-digit number refreshes the UI attribute, requests the full
        // card attributes and enables the controller. A 12-digit number instead enables and
        // focuses the next number field.
        if (cardInfoData.getCardNumber().length() >= cardInfoData.getPenLen()) {
            CardNumberUIAttributeData attribute3 = uiEvent.onCardNumberChanged(getView(), cardInfoData, cardInfoData.getCardNumber());
            cardInfoData.setCardNumberUIAttributeData(attribute3);
            payment.requestCardAttribute(getView(), cardInfoData, false, cardInfoData.getCardNumber());
            RegistrationController.getInstance().setEnabled(true);
        } else {
            // AX cards continue in the second number field, others in the third
            if (cardInfoData.getCardBrand().equalsIgnoreCase("AX")) {
                getView().getAdapter().setFieldEnabled((R.id.edit_card_number2), true);
                getView().getAdapter().requestFieldFocus(R.id.edit_card_number2);
            } else {
                getView().getAdapter().setFieldEnabled((R.id.edit_card_number3), true);
                getView().getAdapter().requestFieldFocus(R.id.edit_card_number3);
            }
        }

        // Block registration of MST-only cards on NFC-only devices
        if(FeatureFlags.isEnabled("FEATURE_BLOCK_REG_OF_MST_ONLY_CARD_IN_NFC_ONLY_DEVICE")
                && attrInfo != null) {
            // With the feature flag on, the label and token are checked against
            // NfcCardBlockPolicy. A blocked card shows a dialog for that token, and nothing else
            // in this method stops the flow.
            String cardName = ((CardAttributesApp)attrInfo).getLabel();
            String id = ((CardAttributesApp)attrInfo).getToken();
            if(NfcCardBlockPolicy.isRegBlockedCardInNfcOnlyDevice(cardName, id))
                getView().getAdapter().showRegBlockedCardDialog(id);
        }
    }

    /**
     * The checks run in order: the click throttle, the usage log, the Bluetooth link check, and
     * then subclass validation. Values are committed only when all of them pass.
     */
    public void onNextClick(Button btn, View focus) {
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onClick Next Button");
        if (!ActivityUtil.isClickAllowed("AbstractRegCardInfoPresenter")) {
            return;
        }
        SpayCommonUtils.logBigData("152", "1514", -1L, null);
        if (!BtConnectionChecker.isBTOnline(activity)) {
            return;
        }
        WpLogger.logInfo("AbstractRegCardInfoPresenter", "onClick Next Button before valid check ");
        if (validateInput()) {
            // For the VN country, the holder guide dialog is shown and the name field is rewritten
            // in upper case from cardInfoData's holder name.
            if (CountryISOSelector.isCurrentCountryIn(CountryISOSelector.Country.VN)) {
                RegCardInfoDialog.showCardHolderGuide(cardInfoData, activity, getView(), btn);
                getView().getAdapter().setHolderName(cardInfoData.getHolderName().toUpperCase());
            }
            // Setting loading here makes later showSoftInput calls skip the keyboard.
            cardInfoData.setLoading(true);

            // For scanned entries, one log is written for each edited part, expiry or number, or a
            // single no-edit log when neither changed.
            if (cardInfoData.isOCR()) {
                if (cardInfoData.isExpiry()) {
                    AppFeatureLog.insertLog(activity, "OCRE", "Expiry");
                }
                if (cardInfoData.isModifyCardNumber()) {
                    AppFeatureLog.insertLog(activity, "OCRE", "PAN");
                }
                if (!cardInfoData.isExpiry() && !cardInfoData.isModifyCardNumber()) {
                    AppFeatureLog.insertLog(activity, "OCRE", "No edit");
                }
            }
            RegistrationController.getInstance().setCardTags(cardInfoData.getCardTags());
            // Manual entries send the fixed token "01"; all others reuse the card token of the
            // current enrolment info.
            String token = "01";
            if (!cardInfoData.isManual()) {
                token = RegistrationController.getInstance().getEnrollCardInfo().getCardToken();
            }

            // With an issue date, the expiry argument is left empty and month plus year, two
            // characters each, goes into the issue date slot. Otherwise month plus year is sent as
            // the expiry.
            if (cardInfoData.isIssueDateRequired()) {
                RegistrationController.getInstance().setCardInfoWithIssueDate(cardInfoData.getHolderName(), cardInfoData.getCardNumber1(),
                        cardInfoData.getCardNumber2(), cardInfoData.getCardNumber3(), cardInfoData.getCardNumber4(),
                        "", cardInfoData.getCVC(), cardInfoData.getZipCode(), token,
                        (cardInfoData.getMonth() + cardInfoData.getYear()),
                        cardInfoData.getFeatureType(), cardInfoData.getFeatureDesc());
            } else {
                RegistrationController.getInstance().setCardInfoWithoutDisplayName(cardInfoData.getHolderName(), cardInfoData.getCardNumber1(),
                        cardInfoData.getCardNumber2(), cardInfoData.getCardNumber3(), cardInfoData.getCardNumber4(),
                        (cardInfoData.getMonth() + cardInfoData.getYear()), cardInfoData.getCVC(), cardInfoData.getZipCode(), token,
                        cardInfoData.getFeatureType(), cardInfoData.getFeatureDesc());
            }

            // The pending profile takes the entered name, and the zip only when the zip field is
            // visible (0 is View.VISIBLE) and non-empty. It is changed in place and not saved
            // here.
            UserProfileInfoVO userProfileInfoVO = UserProfileInfoManager.getInstance(activity).getPendingProfile();
            if (userProfileInfoVO != null) {
                userProfileInfoVO.name = getView().getAdapter().getHolderName();
                if (getView().getAdapter().getZipCodeVisibility() == 0 && getView().getAdapter().getZipCode().length() > 0) {
                    userProfileInfoVO.mailingZipcode = getView().getAdapter().getZipCode();
                }
            }
            // onConfirm runs before the static flag is set and before the keyboard is hidden
            // through the first number field's window.
            onConfirm();
            RegistrationController.setStaticFlag(true);
            inputMethodManager.hideSoftInputFromWindow(getView().getAdapter().getField(R.id.edit_card_number1).getWindowToken(), 0);
            focus.requestFocus();
        }
    }

    /**
     * The camera permission is held: the keyboard goes down and the registration flow moves to
     * the card scan step.
     */
    public void startCardScan() {
        hideSoftInput(activity);
        activity.scenarioManager.goSpecificView(RegistrationScenarioManagerBase.RegStep.OCR);
    }

    /**
     * Gates onNextClick: only true lets the entered values be written and onConfirm run.
     */
    public abstract boolean validateInput();

    /**
     * Called by onNextClick after the card values and tags are written to RegistrationController.
     */
    public abstract void onConfirm();


    /**
     * Scans the feature groups for the title PLCC and stores its title and description as the
     * feature type and description. With several matches the last one wins; with none the earlier
     * values stay. The log text is written only when something matched.
     */
    public void applyPlccFeatures(Object attrInfo) {
        StringBuilder sb = new StringBuilder();
        for (CardAttributesApp.Features plccInfo : ((CardAttributesApp) attrInfo).getFeatureGroups()) {
            if (plccInfo != null && "PLCC".equals(plccInfo.getTitle())) {
                sb.append("getPLCCInfo_type : ");
                sb.append(plccInfo.getId());
                sb.append(", partnerId : ");
                sb.append(plccInfo.getTitle());
                sb.append(", partnerName ");
                sb.append(plccInfo.getDescription());
                sb.append("\n");
                cardInfoData.setFeatureType(plccInfo.getTitle());
                cardInfoData.setFeatureDesc(plccInfo.getDescription());
            }
        }

        if (sb.length() > 0) {
            WpLogger.logInfo("AbstractRegCardInfoPresenter", sb.toString());
        }
    }
}
