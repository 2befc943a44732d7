package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput;

import android.os.Bundle;
import android.text.InputFilter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegViewsTouchManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.CardNumberUIAttributeData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.data.RegCardInfoData;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.AbstractRegCardInfoCardLayout;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoCvcLayout;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoDateLayout;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoDialog;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoNameLayout;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoNumberLayout;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.view.RegCardInfoZipCodeLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Logger;

/**
 * Holds up to five optional field layouts: number, name, date, CVC and zip code. Every call checks
 * for null, so a subclass may leave out any of them. Getters then return null, or GONE for
 * visibility, and setters do nothing.
 */
public abstract class AbstractRegCardInfoAdapter {
    /**
     * Uses the runtime subclass name, so each subclass logs under its own tag.
     */
    public final String logTag = getClass().getSimpleName();

    public final ViewGroup container;
    public final AbstractRegCardInfoFragment fragment;
    public final RegistrationActivity activity;
    public final List<Integer> viewIds = new ArrayList<>();
    public RegCardInfoNumberLayout numberLayout;
    public RegCardInfoNameLayout nameLayout;
    public RegCardInfoDateLayout dateLayout;
    public RegCardInfoCvcLayout cvcLayout;
    public RegCardInfoZipCodeLayout zipCodeLayout;
    /**
     * Keyed by field type 0 to 4. See bindLayouts for the mapping.
     */
    public SparseArray<AbstractRegCardInfoCardLayout> cardLayouts;

    public AbstractRegCardInfoAdapter(ViewGroup container, AbstractRegCardInfoFragment fragment, RegistrationActivity activity) {
        this.container = container;
        this.fragment = fragment;
        this.activity = activity;
    }

    /**
     * The first card number field is stored separately, then the others are appended in screen
     * order: number 2 to 4, month, year, CVC, zip code. The name field is never added, so
     * setEditTextsFocusable does not change it.
     */
    public void addEditTexts(RegCardInfoData data) {
        if (numberLayout != null) {
            data.setFirstNumberEditText(numberLayout.getEt_number1());
            data.addEditText(numberLayout.getEt_number2());
            data.addEditText(numberLayout.getEt_number3());
            data.addEditText(numberLayout.getEt_number4());
        }

        if (dateLayout != null) {
            data.addEditText(dateLayout.getEt_valid_mm());
            data.addEditText(dateLayout.getEt_valid_yy());
        }

        if (cvcLayout != null) {
            data.addEditText(cvcLayout.getEt_cvc());
        }

        if (zipCodeLayout != null) {
            data.addEditText(zipCodeLayout.getEt_zip());
        }
    }

    public void addViewId(int viewId) {
        viewIds.add(viewId);
    }

    public void clearCvc() {
        if (cvcLayout != null) {
            cvcLayout.clearCVC();
        }
    }

    public void fillUserProfile(UserProfileInfoVO userProfileVO, boolean isCardHolderNameEmpty, boolean monthFocus, boolean cardHolderNameFocus) {
        if (nameLayout != null) {
            if (userProfileVO != null) {
                nameLayout.setCardHolderNameText(userProfileVO.name);
            } else {
                // With no profile the holder name is cleared, but the zip code below is left as it
                // was.
                nameLayout.setCardHolderNameText("");
            }
        }
        // Focus moves on only when the profile supplies a non-empty name and isCardHolderNameEmpty
        // is true. This runs even when the name layout is absent, but advanceFocus itself needs
        // that layout.
        if (userProfileVO != null && isCardHolderNameEmpty && userProfileVO.name != null && userProfileVO.name.length() > 0) {
            advanceFocus(monthFocus, cardHolderNameFocus);
        }
        if (zipCodeLayout != null && userProfileVO != null) {
            zipCodeLayout.setZipCodeText(userProfileVO.mailingZipcode);
        }
    }

    public boolean hasDateFocus(int viewId) {
        if (dateLayout != null) {
            return dateLayout.hasDateFocus(viewId);
        }
        return false;
    }

    public boolean hasNameFocus() {
        if (nameLayout != null) {
            return nameLayout.hasNameFocus();
        }
        return false;
    }

    /**
     * cardLayouts must already be set through setCardLayouts. Each layout is initialized before
     * the fields are bound and the touch listeners registered, because setupTouchListeners reads
     * those fields.
     */
    public void initializeAll() {
        for (int i = 0; i < cardLayouts.size(); i++) {
            cardLayouts.valueAt(i).initialize();
        }
        bindLayouts();
        setupTouchListeners();
    }

    public void initImportLayout() {
        Logger.i(logTag, "initImportLayout()");
        if (numberLayout != null) {
            numberLayout.initImportLayout();
        }
    }

    public void removeFocusListeners() {
        if (nameLayout != null) {
            nameLayout.removeNameFocusListener();
        }
        if (dateLayout != null) {
            dateLayout.removeDateFocusListener();
        }
        if (cvcLayout != null) {
            cvcLayout.removeCVCFocusListener();
        }
        if (zipCodeLayout != null) {
            zipCodeLayout.removeZipCodeFocusListener();
        }
    }

    public void requestCardNumberFocus(int cardNumberViewId) {
        if (numberLayout != null) {
            numberLayout.requestCardNumberFocus(cardNumberViewId);
        }
    }

    public void requestCvcFocus() {
        if (cvcLayout != null) {
            cvcLayout.requestCVCFocus();
        }
    }

    public void requestDateFocus(int viewId) {
        if (dateLayout != null) {
            dateLayout.requestFocusForId(viewId);
        }
    }

    public void requestZipCodeFocus() {
        if (zipCodeLayout != null) {
            zipCodeLayout.requestZipCodeFocus();
        }
    }

    /**
     * The name layout is checked only when the request is scheduled. It must still be non-null
     * when the delayed call runs 400 ms later.
     */
    public void scheduleNameFocus() {
        if (nameLayout != null && nameLayout.getVisibility() == View.VISIBLE) {
            nameLayout.postDelayed(this::requestNameFocus, 400);
        }
    }

    public void setCardHolderNameLimit(InputFilter inputFilterLimit) {
        if (nameLayout != null) {
            nameLayout.setCardHolderNameLimit(inputFilterLimit);
        }
    }

    public void setCardHolderNameText(String text) {
        if (nameLayout != null) {
            nameLayout.setCardHolderNameText(text);
        }
    }

    public void setCardNumberAttributes(CardNumberUIAttributeData cardNumberAttribute, String cardNumber1stField, String cardNumber2ndField, boolean isVerifyGiftCard) {
        if (numberLayout != null) {
            numberLayout.setCardNumberAttributes(cardNumberAttribute, cardNumber1stField, cardNumber2ndField, isVerifyGiftCard);
        }
    }

    public void setCardNumberFocusable(int cardNumberViewId, boolean isFocusable) {
        if (numberLayout != null) {
            numberLayout.setCardNumberFocusable(cardNumberViewId, isFocusable);
        }
    }

    public void setCardNumberSelection(int cardNumberViewId) {
        if (numberLayout != null) {
            numberLayout.setCardNumberSelection(cardNumberViewId);
        }
    }

    public void setCardNumberText(int cardNumberViewId, String text) {
        if (numberLayout != null) {
            numberLayout.setCardNumberText(cardNumberViewId, text);
        }
    }

    public void setCardNumbersFocusable(boolean isFocusable) {
        if (numberLayout != null) {
            numberLayout.setAllCardNumberFocusable(isFocusable);
        }
    }

    public void setCvcErrorViewVisibility(int visibility) {
        if (cvcLayout != null) {
            cvcLayout.setCVCErrorViewVisibility(visibility);
        }
    }

    public void setCvcFilter(int length) {
        if (cvcLayout != null) {
            cvcLayout.setCVCFilter(length);
        }
    }

    public void setCvcImeOptions(int imeOptions) {
        if (cvcLayout != null) {
            cvcLayout.setCVCImeOptions(imeOptions);
        }
    }

    public void setCvcText(String text) {
        if (cvcLayout != null) {
            cvcLayout.setCVCText(text);
        }
    }

    public void setDateErrorVisibility(int visibility) {
        if (dateLayout != null) {
            dateLayout.setDateErrorVisibility(visibility);
        }
    }

    public void setDateText(int viewId, String text) {
        if (dateLayout != null) {
            dateLayout.setDateText(viewId, text);
        }
    }

    /**
     * A null list is a no-op. Only the fields collected by addEditTexts are affected.
     */
    public void setEditTextsFocusable(RegCardInfoData regCardInfoData, boolean focusable, boolean focusableInTouchMode) {
        ArrayList<EditText> editTexts = regCardInfoData.getEditTextList();
        if (editTexts == null) {
            return;
        }
        for (EditText editText : editTexts) {
            editText.setFocusable(focusable);
            editText.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    /**
     * Only the date (2), CVC (3) and zip code (4) codes have an effect. Number (0), name (1) and
     * unknown codes are ignored, and viewId is used only by the date layout.
     */
    public void setErrorState(int type, int viewId, boolean isVisible) {
        switch (type) {
            case 2:
                if (dateLayout != null) {
                    dateLayout.setDateErrorState(viewId, isVisible);
                    break;
                }
                break;
            case 3:
                if (cvcLayout != null) {
                    cvcLayout.setCVCErrorState(isVisible);
                    break;
                }
                break;
            case 4:
                if (zipCodeLayout != null) {
                    zipCodeLayout.setZipCodeErrorState(isVisible);
                    break;
                }
                break;
        }
    }

    /**
     * Passes viewId 0, so for the date type it is the date layout that decides what 0 means.
     */
    public void setErrorState(int type, boolean isVisible) {
        setErrorState(type, 0, isVisible);
    }

    public void setImportTitleText(String importTitleText) {
        if (numberLayout != null) {
            numberLayout.setImportTitleText(importTitleText);
        }
    }

    public void setImportTitleVisibility(int visibility) {
        if (numberLayout != null) {
            numberLayout.setImportTitleVisibility(visibility);
        }
    }

    /**
     * A missing layout is only logged, and an unknown type does nothing. The update call runs
     * after the visibility change, with the new visibility already set.
     */
    public void setLayoutVisibility(int type, int visibility, boolean isRepeatableCard) {
        switch (type) {
            case 0:
                if (numberLayout != null) {
                    numberLayout.setVisibility(visibility);
                    numberLayout.updateCardNumberLayout(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoNumberLayout is null");
                break;
            case 1:
                if (nameLayout != null) {
                    nameLayout.setVisibility(visibility);
                    nameLayout.updateNameLayout(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoNameLayout is null");
                break;
            case 2:
                if (dateLayout != null) {
                    dateLayout.setVisibility(visibility);
                    dateLayout.updateDateLayout(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoDateLayout is null");
                break;
            case 3:
                if (cvcLayout != null) {
                    cvcLayout.setVisibility(visibility);
                    cvcLayout.updateCVCLayout(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoCvcLayout is null");
                break;
            case 4:
                if (zipCodeLayout != null) {
                    zipCodeLayout.setVisibility(visibility);
                    zipCodeLayout.updateZipCodeLayout(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoZipCodeLayout is null");
                break;
        }
    }

    public void setNameImeOptions(int nextId) {
        if (nameLayout != null) {
            nameLayout.setNameImeOptions(nextId);
        }
    }

    public void setNameStyle(int inputStyle, int imeOption) {
        if (nameLayout != null) {
            nameLayout.setNameStyle(inputStyle, imeOption);
        }
    }

    public void setZipCodeErrorViewVisibility(int visibility) {
        if (zipCodeLayout != null) {
            zipCodeLayout.setZipCodeErrorViewVisibility(visibility);
        }
    }

    public void setZipCodeFilter(int length) {
        if (zipCodeLayout != null) {
            zipCodeLayout.setZipCodeFilter(length);
        }
    }

    public void setZipCodeFocusable(boolean isFocusable) {
        if (zipCodeLayout != null) {
            zipCodeLayout.setZipCodeFocusable(isFocusable);
        }
    }

    public void setZipCodeInputStyle(String isNeedZipCode) {
        if (zipCodeLayout != null) {
            zipCodeLayout.setZipCodeInputStyle(isNeedZipCode);
        }
    }

    public void setZipCodeText(String text) {
        if (zipCodeLayout != null) {
            zipCodeLayout.setZipCodeText(text);
        }
    }

    public void setZipCodeTitle(String title) {
        if (zipCodeLayout != null) {
            zipCodeLayout.setZipCodeTitle(title);
        }
    }

    /**
     * numberLayout is passed through even when it is null.
     */
    public void showCardInfoError(int messageIndex) {
        RegCardInfoDialog.setCardInfoErr(activity, numberLayout, fragment, messageIndex);
    }

    public void showNotSupportedMstCard(String bankName) {
        RegCardInfoDialog.showNotSupportedMstCard(activity, bankName);
    }

    /**
     * Adds one layout per id, in the order the ids were registered. Ids with no entry in
     * cardLayouts are skipped, so a subclass can list fields it does not always supply.
     */
    public final void addViewsToContainer() {
        // The try wraps the whole loop, so the first IllegalStateException stops the loop and the
        // layouts after it are not added. Android throws this when a layout already has a parent,
        // for example when the same id is registered twice.
        try {
            int idsSize = viewIds.size();
            for (int i = 0; i < idsSize; i++) {
                int viewId = viewIds.get(i);
                AbstractRegCardInfoCardLayout cardLayout = cardLayouts.get(viewId);
                if (cardLayout != null) {
                    container.addView(cardLayout);
                }
            }
        } catch (IllegalStateException e) {
            Logger.d(logTag, "initView()- ERROR : " + e);
        }
    }

    // Moves focus to the month, the year or the CVC field depending on which fields are already filled.
    public final void advanceFocus(boolean isMonthFocus, boolean isCardHolderNameFocus) {
        // Does nothing unless the date, name and CVC layouts are all present.
        if (dateLayout != null && nameLayout != null && cvcLayout != null) {
            Bundle mDate = dateLayout.getCurrentDate();
            String month = null;
            String year = null;
            if (mDate != null) {
                month = mDate.getString("edit_string_month");
                year = mDate.getString("edit_string_year");
            }
            String name = nameLayout.getCurrentRegName();
            // A month counts as filled only when it has exactly two characters. A missing bundle
            // or a one-character month such as "7" sends focus back to the month field.
            if (isMonthFocus && month != null && month.length() == 2) {
                // Jumps to CVC only when the year also has two characters and the name is not
                // blank after trimming. For example, "07", "28" and "A B" go to CVC, while "07",
                // "2" does not.
                if (isCardHolderNameFocus && year != null && year.length() == 2 && name != null && name.trim().length() > 0) {
                    cvcLayout.requestCVCFocus();
                } else if (dateLayout.hasDateFocus(R.id.edit_card_valid_mm)) {
                    dateLayout.requestFocusForId(R.id.edit_card_valid_yy);
                }
            } else {
                dateLayout.requestFocusForId(R.id.edit_card_valid_mm);
            }
        }
    }

    /**
     * The keys 0 to 4 are the same type codes used by setLayoutVisibility, setErrorState and
     * getLayoutVisibility. A missing key leaves the field null, and every method then skips that
     * layout. A layout of the wrong class stored under a key fails here with ClassCastException.
     */
    public final void bindLayouts() {
        numberLayout = (RegCardInfoNumberLayout) cardLayouts.get(0);
        nameLayout = (RegCardInfoNameLayout) cardLayouts.get(1);
        dateLayout = (RegCardInfoDateLayout) cardLayouts.get(2);
        cvcLayout = (RegCardInfoCvcLayout) cardLayouts.get(3);
        zipCodeLayout = (RegCardInfoZipCodeLayout) cardLayouts.get(4);
    }

    /**
     * Dereferences nameLayout without a check and relies on scheduleNameFocus having seen it
     * non-null.
     */
    private void requestNameFocus () {
        nameLayout.requestNameFocus();
    }

    /**
     * A new touch manager is built on every call. The presenter must be reachable through the
     * fragment by this point.
     */
    public final void setupTouchListeners() {
        RegViewsTouchManager touchManager = new RegViewsTouchManager();

        // Card Numbers
        if (numberLayout != null) {
            // The first number field, the name field and the zip field get a null listener. The
            // other number fields and both date fields share the presenter's listener.
            touchManager.registerView(numberLayout.getEt_number1(), null);
            touchManager.registerView(numberLayout.getEt_number2(), fragment.getPresenter().getTouchListener());
            touchManager.registerView(numberLayout.getEt_number3(), fragment.getPresenter().getTouchListener());
            touchManager.registerView(numberLayout.getEt_number4(), fragment.getPresenter().getTouchListener());
        }

        // Card Name
        if (nameLayout != null) {
            touchManager.registerView(nameLayout.getEt_name(), null);
        }

        // Valid Date
        if (dateLayout != null) {
            touchManager.registerView(dateLayout.getEt_valid_mm(), fragment.getPresenter().getTouchListener());
            touchManager.registerView(dateLayout.getEt_valid_yy(), fragment.getPresenter().getTouchListener());
        }

        // Zip Code
        if (zipCodeLayout != null) {
            touchManager.registerView(zipCodeLayout.getEt_zip(), null);
        }
    }

    public boolean isCardNumberFocusable(int cardNumberViewId) {
        if (numberLayout != null) {
            return numberLayout.isCardNumberFocusable(cardNumberViewId);
        }
        return false;
    }

    public void updateMonthError(boolean isShow) {
        if (dateLayout != null) {
            dateLayout.updateMonthError(isShow);
        }
    }

    public void updateYearError(boolean isShow) {
        if (dateLayout != null) {
            dateLayout.updateYearError(isShow);
        }
    }

    public View getCardNumberView(int index) {
        if (numberLayout != null) {
            return numberLayout.getCardNumberView(index);
        }
        return null;
    }

    public View getCvcView() {
        if (cvcLayout != null) {
            return cvcLayout.getEt_cvc();
        }
        return null;
    }

    public Bundle getCurrentCardNumber() {
        if (numberLayout != null) {
            return numberLayout.getCurrentRegCardNumber();
        }
        return null;
    }

    public Bundle getCurrentDate() {
        if (dateLayout != null) {
            return dateLayout.getCurrentDate();
        }
        return null;
    }

    public String getCurrentCvc() {
        if (cvcLayout != null) {
            return cvcLayout.getCurrentCVC();
        }
        return null;
    }

    /**
     * Returns GONE both for an absent layout and for an unknown type, so callers cannot tell the
     * two cases apart.
     */
    public int getLayoutVisibility(int layoutType) {
        switch (layoutType) {
            case 0:
                if (numberLayout != null) {
                    return numberLayout.getVisibility();
                }
            return View.GONE;
            case 1:
                if (nameLayout != null) {
                    return nameLayout.getVisibility();
                }
                return View.GONE;
            case 2:
                if (dateLayout != null) {
                    return dateLayout.getVisibility();
                }
                return View.GONE;
            case 3:
                if (cvcLayout != null) {
                    return cvcLayout.getVisibility();
                }
                return View.GONE;
            case 4:
                if (zipCodeLayout != null) {
                    return zipCodeLayout.getVisibility();
                }
                return View.GONE;
            default:
                return View.GONE;
        }
    }

    public View getNameView() {
        if (nameLayout != null) {
            return nameLayout.getNameView();
        }
        return null;
    }

    public View getZipView() {
        if (zipCodeLayout != null) {
            return zipCodeLayout.getEt_zip();
        }
        return null;
    }

    public int getZipCodeVisibility() {
        if (zipCodeLayout != null) {
            return zipCodeLayout.getZipCodeVisibility();
        }
        return View.GONE;
    }

    public String getCurrentName() {
        if (nameLayout != null) {
            return nameLayout.getCurrentRegName();
        }
        return null;
    }

    public String getCurrentZipCode() {
        if (zipCodeLayout != null) {
            return zipCodeLayout.getCurrentZipCode();
        }
        return null;
    }

    /**
     * The views are added to the container at once, so every addViewId call must come before this
     * one. Ids registered later are not shown.
     */
    public void setCardLayouts (SparseArray<AbstractRegCardInfoCardLayout> cardLayouts)
    {
        this.cardLayouts = cardLayouts;
        addViewsToContainer();
    }
}
