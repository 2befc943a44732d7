/*
 * Gathers up to five card-entry layouts (number, holder name, expiry date, CVC and zip code)
 * behind one object that the registration fragment and its helpers call. setCardLayouts adds the
 * layouts whose ids were registered through addLayout to the container, in registration order.
 * initLayouts then initializes every layout, binds the typed fields from keys 0 to 4 and wires
 * touch listeners. Most other methods forward to one typed layout, and do nothing or return null
 * or View.GONE when that layout is absent. Focus moves may record a scroll target that
 * isScrollRequired reports once, and release clears the listeners, views and ids.
 */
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
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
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
 * Declared abstract, so only a subclass can be created, although no abstract method is declared.
 */
public abstract class AbstractRegCardInfoAdapter {
    /**
     * Uses the runtime class, so log lines carry the concrete subclass name rather than this class
     * name.
     */
    public final String logTag = getClass().getSimpleName();

    public final ViewGroup container;
    public final AbstractRegCardInfoFragment fragment;
    public final RegistrationActivity activity;
    /**
     * Order here is the order in which layouts enter the container. An id registered twice would
     * add the same view twice, which addView rejects.
     */
    public final List<Integer> viewIds = new ArrayList<>();
    /**
     * These five fields are null until bindLayouts runs. Each forwarder checks its field, so an
     * absent layout makes its calls no-ops.
     */
    public RegCardInfoNumberLayout numberLayout;
    public RegCardInfoNameLayout nameLayout;
    public RegCardInfoDateLayout dateLayout;
    public RegCardInfoCvcLayout cvcLayout;
    public RegCardInfoZipCodeLayout zipCodeLayout;
    /**
     * Read by key twice: by field type 0 to 4 in bindLayouts, and by each registered id in
     * addViewsToContainer. It is null until setCardLayouts, and initLayouts would throw before
     * that.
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
     * setAllViewsFocusable does not change it.
     */
    public void addEditTexts(RegCardInfoData data) {
        // Each block is skipped when its layout is absent. With all layouts present addEditText
        // runs seven times, and without the zip code layout six times.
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

    public void addLayout(int viewId) {
        viewIds.add(viewId);
    }

    public void clearCvc() {
        if (cvcLayout != null) {
            cvcLayout.clearCvc();
        }
    }

    public void fillUserProfile(UserProfileInfoVO userProfileVO, boolean isCardHolderNameEmpty, boolean monthFocus, boolean cardHolderNameFocus) {
        // A missing profile blanks the holder name instead of leaving earlier text.
        if (nameLayout != null) {
            if (userProfileVO != null) {
                nameLayout.setCardHolderNameText(userProfileVO.name);
            } else {
                nameLayout.setCardHolderNameText("");
            }
        }
        // Focus moves only when the caller says the name was empty and the profile supplies a
        // non-empty name. Nothing here checks the name field itself.
        if (userProfileVO != null && isCardHolderNameEmpty && userProfileVO.name != null && userProfileVO.name.length() > 0) {
            advanceFocus(monthFocus, cardHolderNameFocus);
        }
        // Unlike the name, the zip code is left untouched when there is no profile.
        if (zipCodeLayout != null && userProfileVO != null) {
            zipCodeLayout.setZipCodeText(userProfileVO.mailingZipcode);
        }
    }

    public boolean hasDateFocus(int viewId) {
        if (dateLayout != null) {
            return dateLayout.hasFocusForId(viewId);
        }
        return false;
    }

    public boolean hasNameFocus() {
        if (nameLayout != null) {
            return nameLayout.hasNameFocus();
        }
        return false;
    }

    public void initLayouts() {
        // The layouts are initialized before the typed fields are bound. setupTouchListeners needs
        // those bound fields, so this order of three steps must hold.
        for (int i = 0; i < cardLayouts.size(); i++) {
            cardLayouts.valueAt(i).initialize();
        }
        bindLayouts();
        setupTouchListeners();
    }

    public void initImportLayout() {
        Logger.i(logTag, "initImportLayout()");
        // Only the number layout has import views, so other layouts are not touched.
        if (numberLayout != null) {
            numberLayout.hideImportViews();
        }
    }

    public void removeFocusListeners() {
        // The number layout has no focus listener removal here, so its listeners stay registered.
        if (nameLayout != null) {
            nameLayout.removeFocusListener();
        }
        if (dateLayout != null) {
            dateLayout.removeFocusListeners();
        }
        if (cvcLayout != null) {
            cvcLayout.removeFocusListener();
        }
        if (zipCodeLayout != null) {
            zipCodeLayout.removeFocusListener();
        }
    }

    public void requestCardNumberFocus(int cardNumberViewId) {
        if (numberLayout != null) {
            numberLayout.requestCardNumberFocus(cardNumberViewId);
        }
    }

    public void requestCvcFocus() {
        if (cvcLayout != null) {
            cvcLayout.requestCvcFocus();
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

    public void scheduleNameFocus() {
        // Visibility is checked when the call is scheduled, not when it runs. A layout hidden
        // during the delay still receives the request.
        if (nameLayout != null && nameLayout.getVisibility() == View.VISIBLE) {
            // postDelayed runs the request on the view's UI thread after 400 ms, which gives the
            // screen time to settle before the keyboard target changes.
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
            numberLayout.applyCardNumberUIAttribute(cardNumberAttribute, cardNumber1stField, cardNumber2ndField, isVerifyGiftCard);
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
            dateLayout.setTextForId(viewId, text);
        }
    }

    /**
     * The name field is not in this list, so its focusability is kept.
     */
    public void setAllViewsFocusable(RegCardInfoData regCardInfoData, boolean focusable, boolean focusableInTouchMode) {
        ArrayList<EditText> editTexts = regCardInfoData.getEditTextList();
        if (editTexts == null) {
            return;
        }
        // Android ties the two flags: setFocusableInTouchMode(true) also makes the view focusable.
        // So a call with focusable false and focusableInTouchMode true leaves each field
        // focusable.
        for (EditText editText : editTexts) {
            editText.setFocusable(focusable);
            editText.setFocusableInTouchMode(focusableInTouchMode);
        }
    }

    public void setErrorState(int type, int viewId, boolean isVisible) {
        // Only types 2 (date), 3 (CVC) and 4 (zip code) carry an error state. Types 0 and 1, and
        // any other value, do nothing.
        switch (type) {
            case 2:
                if (dateLayout != null) {
                    dateLayout.setErrorForId(viewId, isVisible);
                    break;
                }
                break;
            case 3:
                if (cvcLayout != null) {
                    cvcLayout.setErrorState(isVisible);
                    break;
                }
                break;
            case 4:
                if (zipCodeLayout != null) {
                    zipCodeLayout.updateErrorState(isVisible);
                    break;
                }
                break;
        }
    }

    public void setErrorState(int type, boolean isVisible) {
        // Passes 0 as the view id, which only the date case reads, so this overload suits the CVC
        // and zip code.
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

    public void setLayoutVisibility(int type, int visibility, boolean isRepeatableCard) {
        // Each case first sets visibility, then lets the layout clear its text according to
        // isRepeatableCard. An unknown type changes nothing, and a missing layout is only logged.
        switch (type) {
            case 0:
                if (numberLayout != null) {
                    numberLayout.setVisibility(visibility);
                    numberLayout.clearCardNumbers(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoNumberLayout is null");
                break;
            case 1:
                if (nameLayout != null) {
                    nameLayout.setVisibility(visibility);
                    nameLayout.clearNameIfNeeded(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoNameLayout is null");
                break;
            case 2:
                if (dateLayout != null) {
                    dateLayout.setVisibility(visibility);
                    dateLayout.clearText(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoDateLayout is null");
                break;
            case 3:
                if (cvcLayout != null) {
                    cvcLayout.setVisibility(visibility);
                    cvcLayout.clearText(isRepeatableCard);
                    break;
                }
                Logger.v(logTag, "RegCardInfoCvcLayout is null");
                break;
            case 4:
                if (zipCodeLayout != null) {
                    zipCodeLayout.setVisibility(visibility);
                    zipCodeLayout.clearZipCode(isRepeatableCard);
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

    public void showCardInfoError(int messageIndex) {
        // numberLayout is passed as it stands and may be null when no number layout was bound.
        RegCardInfoDialog.setCardInfoErr(activity, numberLayout, fragment, messageIndex);
    }

    public void showNotSupportedMstCard(String bankName) {
        RegCardInfoDialog.showNotSupportedMstCard(activity, bankName);
    }

    public final void addViewsToContainer() {
        try {
            // Ids with no layout under that key are skipped without a log line.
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
        // Nothing happens unless the date, name and CVC layouts all exist, even when only the
        // month needs focus.
        if (dateLayout != null && nameLayout != null && cvcLayout != null) {
            Bundle mDate = dateLayout.getCurrentDate();
            String month = null;
            String year = null;
            if (mDate != null) {
                // The bundle keys come from the date layout's getCurrentDate. A missing key leaves
                // month or year null, which counts as incomplete.
                month = mDate.getString("edit_string_month");
                year = mDate.getString("edit_string_year");
            }
            String name = nameLayout.getCurrentRegName();
            // Example with both flags true: month "05", year "27" and a non-blank name focus the
            // CVC. Year "2" moves focus to the year only if the month field holds focus. Month "5"
            // or isMonthFocus false moves focus back to the month.
            if (isMonthFocus && month != null && month.length() == 2) {
                // trim makes a name made only of spaces count as empty, so focus does not skip to
                // the CVC.
                if (isCardHolderNameFocus && year != null && year.length() == 2 && name != null && name.trim().length() > 0) {
                    cvcLayout.requestCvcFocus();
                } else if (dateLayout.hasFocusForId(R.id.edit_card_valid_mm)) {
                    dateLayout.requestFocusForId(R.id.edit_card_valid_yy);
                }
            } else {
                dateLayout.requestFocusForId(R.id.edit_card_valid_mm);
            }
        }
    }

    public final void bindLayouts() {
        // Each key is cast to a fixed layout class, so a layout of another class under a key
        // throws ClassCastException. A missing key leaves that field null.
        numberLayout = (RegCardInfoNumberLayout) cardLayouts.get(0);
        nameLayout = (RegCardInfoNameLayout) cardLayouts.get(1);
        dateLayout = (RegCardInfoDateLayout) cardLayouts.get(2);
        cvcLayout = (RegCardInfoCvcLayout) cardLayouts.get(3);
        zipCodeLayout = (RegCardInfoZipCodeLayout) cardLayouts.get(4);
    }

    /**
     * There is no null check here. It is reached only through scheduleNameFocus, which checks
     * nameLayout when it schedules.
     */
    private void requestNameFocus () {
        nameLayout.requestNameFocus();
    }

    public final void setupTouchListeners() {
        // Created per call and only through registerView here, so whatever it keeps lives on
        // through the registered views.
        RegViewsTouchManager touchManager = new RegViewsTouchManager();

        // Card Numbers
        if (numberLayout != null) {
            // The first number field, the name and the zip code are registered with a null
            // listener. The other number fields and both date fields share the presenter's touch
            // listener, fetched anew for each call.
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

    public int getLayoutVisibility(int layoutType) {
        // Every absent layout and every unknown type reports GONE, so callers comparing with
        // VISIBLE treat them as hidden.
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
     * The views are added to the container at once, so every addLayout call must come before this
     * one. Ids registered later are not shown.
     */
    public void setCardLayouts (SparseArray<AbstractRegCardInfoCardLayout> cardLayouts)
    {
        this.cardLayouts = cardLayouts;
        // Views enter the container here, before initLayouts runs initialize on each layout.
        addViewsToContainer();
    }

    // region Names the presenter, event, validate and payment classes call. Each one works
    // through the members above; field types are 0 number, 1 name, 2 date, 3 CVC, 4 zip code.

    /**
     * Set by the focus moves below and read once by the fragment's layout listener, which then
     * scrolls to the bottom of getScrollTargetView.
     */
    public View scrollTargetView;
    /**
     * Set only together with scrollTargetView, and cleared by isScrollRequired or release.
     */
    public boolean scrollPending;
    public int mode;

    /**
     * Same result as getNumberBundle and getCurrentCardNumber: null when no number layout is
     * bound.
     */
    public Bundle getCardNumberBundle() {
        return getCurrentCardNumber();
    }

    public Bundle getNumberBundle() {
        return getCurrentCardNumber();
    }

    public Bundle getDateBundle() {
        return getCurrentDate();
    }

    public Bundle getExpireDateBundle() {
        return getCurrentDate();
    }

    public String getHolderName() {
        return getCurrentName();
    }

    /**
     * getCvc and getCvcText return the same value, null without a CVC layout.
     */
    public String getCvc() {
        return getCurrentCvc();
    }

    public String getCvcText() {
        return getCurrentCvc();
    }

    public String getZipCode() {
        return getCurrentZipCode();
    }

    public String getZipCodeText() {
        return getCurrentZipCode();
    }

    public View getZipCodeEditText() {
        return getZipView();
    }

    public void setHolderName(String name) {
        setCardHolderNameText(name);
    }

    public void setCvc(String cvc) {
        setCvcText(cvc);
    }

    public void setZipCode(String zipCode) {
        setZipCodeText(zipCode);
    }

    /**
     * The ids are the date fields, the invalid-date message and the date title.
     */
    public void setText(int viewId, String text) {
        setDateText(viewId, text);
    }

    public void setFieldText(int viewId, String text) {
        setDateText(viewId, text);
    }

    public void setDateFieldText(int viewId, String text) {
        setDateText(viewId, text);
    }

    public void setNumberFieldText(int cardNumberViewId, String text) {
        setCardNumberText(cardNumberViewId, text);
    }

    /**
     * Any field of the form by its view id, or null when no shown layout holds it.
     */
    public View getField(int viewId) {
        // findViewById searches the container and all its descendants whether they are shown or
        // not. isFieldVisible adds the shown check.
        return container.findViewById(viewId);
    }

    public View getFieldView(int viewId) {
        return getField(viewId);
    }

    public View getFocusedView() {
        // Returns the focused view within the container's hierarchy, or null when focus is
        // elsewhere.
        return container.findFocus();
    }

    public boolean isFieldVisible(int viewId) {
        View view = getField(viewId);
        // isShown is true only when the view and every ancestor are VISIBLE and the view is
        // attached to a window.
        return view != null && view.isShown();
    }

    public boolean hasFocus(int viewId) {
        // Only the date layout answers, so ids of other fields give false.
        return hasDateFocus(viewId);
    }

    public void requestFocus(int viewId) {
        // Only date ids move focus; other ids go to the date layout unchanged.
        requestDateFocus(viewId);
    }

    public void focusField(int viewId) {
        View view = getField(viewId);
        if (view != null) {
            // The result of requestFocus is ignored, so the scroll target is recorded even when
            // the view refuses focus.
            view.requestFocus();
            scrollTargetView = view;
            scrollPending = true;
        }
    }

    public void requestFieldFocus(int cardNumberViewId) {
        requestCardNumberFocus(cardNumberViewId);
    }

    public void setFieldEnabled(int cardNumberViewId, boolean enabled) {
        // Changes focusability of one number field, not its enabled state.
        setCardNumberFocusable(cardNumberViewId, enabled);
    }

    /**
     * A backspace in an empty number field hands the caret back to the previous field, which must
     * be focusable and keep the caret at its end.
     */
    public void onBackspaceToField(int cardNumberViewId) {
        // Focusable first, so the selection that follows lands on a field that can take the caret.
        setCardNumberFocusable(cardNumberViewId, true);
        setCardNumberSelection(cardNumberViewId);
    }

    public void focusHolderName() {
        scheduleNameFocus();
    }

    public void focusCardName() {
        scheduleNameFocus();
    }

    public void focusCvc() {
        requestCvcFocus();
    }

    public void moveFocusToZipCode() {
        requestZipCodeFocus();
        // The scroll is requested only when a zip view exists, even if the focus request found no
        // layout.
        scrollTargetView = getZipView();
        scrollPending = scrollTargetView != null;
    }

    /**
     * After the date, focus goes to the CVC when it is shown, else to the zip code when that is
     * shown.
     */
    public void focusNextField() {
        // When neither the CVC nor the zip code is visible, focus stays where it is.
        if (getLayoutVisibility(3) == View.VISIBLE) {
            requestCvcFocus();
        } else if (getLayoutVisibility(4) == View.VISIBLE) {
            moveFocusToZipCode();
        }
    }

    public void moveFocusToNextField() {
        focusNextField();
    }

    /**
     * A filled field opens the one of the given type for input.
     */
    public void onFieldFilled(int type) {
        if (type == 0) {
            // Type 0 opens all four number fields together. Types other than 0 and 4 do nothing.
            setCardNumbersFocusable(true);
        } else if (type == 4) {
            setZipCodeFocusable(true);
        }
    }

    /**
     * Once the number is complete the holder name is next.
     */
    public void onCardNumberCompleted() {
        // A visible name field gets the delayed focus. Otherwise focus skips to the CVC or zip
        // code by focusNextField's rule.
        if (getLayoutVisibility(1) == View.VISIBLE) {
            scheduleNameFocus();
        } else {
            focusNextField();
        }
    }

    /**
     * Default focus for a screen that has none: the first number field when it is shown,
     * otherwise the holder name.
     */
    public void requestDefaultFocus() {
        if (getLayoutVisibility(0) == View.VISIBLE) {
            requestCardNumberFocus(R.id.edit_card_number1);
        } else if (nameLayout != null && getLayoutVisibility(1) == View.VISIBLE) {
            nameLayout.requestNameFocus();
        }
    }

    /**
     * True once after a focus move that asked for scrolling.
     */
    public boolean isScrollRequired() {
        // Read and clear: the second call returns false until another focus move asks again, while
        // scrollTargetView keeps its value.
        boolean required = scrollPending;
        scrollPending = false;
        return required;
    }

    public View getScrollTargetView() {
        return scrollTargetView;
    }

    public int getFieldVisibility(int type) {
        // getFieldVisibility and getVisibility both use getLayoutVisibility's type numbers and
        // GONE default.
        return getLayoutVisibility(type);
    }

    public int getVisibility(int type) {
        return getLayoutVisibility(type);
    }

    public void setFieldVisibility(int type, int visibility, boolean isRepeatableCard) {
        setLayoutVisibility(type, visibility, isRepeatableCard);
    }

    public void setLayoutErrorState(int type, boolean isVisible) {
        setErrorState(type, isVisible);
    }

    public void setFieldError(int type, int viewId, boolean isVisible) {
        setErrorState(type, viewId, isVisible);
    }

    public void setCvcErrorVisibility(int visibility) {
        setCvcErrorViewVisibility(visibility);
    }

    public void setZipCodeErrorVisibility(int visibility) {
        setZipCodeErrorViewVisibility(visibility);
    }

    public void setCvcImeAction(int imeOptions) {
        setCvcImeOptions(imeOptions);
    }

    public void setHolderNameImeAction(int imeOptions) {
        setNameImeOptions(imeOptions);
    }

    public void setCvcMaxLength(int length) {
        setCvcFilter(length);
    }

    public void setZipCodeMaxLength(int length) {
        setZipCodeFilter(length);
    }

    public void setZipCodeSoftKeypad(String style) {
        setZipCodeInputStyle(style);
    }

    public void setZipCodeLabel(String label) {
        setZipCodeTitle(label);
    }

    public void setNameFilter(InputFilter nameFilter) {
        setCardHolderNameLimit(nameFilter);
    }

    public void updateHolderNameLength(int length, int limit) {
        if (nameLayout != null) {
            // Both values go to the name layout as they are, with no range check here.
            nameLayout.updateCheckingNames(length, limit);
        }
    }

    public void onMonthInvalidated(boolean isShow) {
        updateMonthError(isShow);
    }

    public void onYearInvalidated(boolean isShow) {
        updateYearError(isShow);
    }

    /**
     * Called once the month is valid, with the year's validity.
     */
    public void updateDateValidity(boolean isYearValid) {
        updateMonthError(isYearValid);
    }

    public void applyCardNumberAttribute(CardNumberUIAttributeData cardNumberAttribute, String primaryText, String secondaryText, boolean isDialogReleased) {
        // The fourth argument reaches the layout's last parameter of applyCardNumberUIAttribute
        // unchanged.
        setCardNumberAttributes(cardNumberAttribute, primaryText, secondaryText, isDialogReleased);
    }

    public void applyCardInfo(RegCardInfoData data) {
        addEditTexts(data);
    }

    public void setDefaultUserInfo(UserProfileInfoVO userProfileVO, boolean isCardHolderNameEmpty, boolean monthFocus, boolean cardHolderNameFocus) {
        fillUserProfile(userProfileVO, isCardHolderNameEmpty, monthFocus, cardHolderNameFocus);
    }

    public void updateLayout(RegCardInfoData data, boolean focusable, boolean focusableInTouchMode) {
        // updateLayout, resetCardNumber and setCardInfo all set the same focus flags on the data's
        // field list and do nothing else.
        setAllViewsFocusable(data, focusable, focusableInTouchMode);
    }

    public void resetCardNumber(RegCardInfoData data, boolean focusable, boolean focusableInTouchMode) {
        setAllViewsFocusable(data, focusable, focusableInTouchMode);
    }

    public void setCardInfo(RegCardInfoData data, boolean focusable, boolean focusableInTouchMode) {
        setAllViewsFocusable(data, focusable, focusableInTouchMode);
    }

    public void showError(int messageIndex) {
        showCardInfoError(messageIndex);
    }

    public void showRegBlockedCardDialog(String bankName) {
        showNotSupportedMstCard(bankName);
    }

    public void showProgress(boolean isShowProgress) {
        // Goes through the shared RegistrationController instance rather than the fragment, so any
        // screen using that controller sees the same progress state.
        RegistrationController.getInstance().showProgress(isShowProgress);
    }

    /**
     * Ends the wait for a card attribute reply.
     */
    public void clear() {
        showProgress(false);
    }

    /**
     * Hides the name, date, CVC and zip code layouts, so the caller can show them again one by
     * one.
     */
    public void clearFields() {
        // Types 1 to 4 are hidden with isRepeatableCard false, so each layout clears its text by
        // that rule. The number layout is left as it is.
        for (int type = 1; type <= 4; type++) {
            setLayoutVisibility(type, View.GONE, false);
        }
    }

    /**
     * Mode 0 is an imported card: its number is known, so the number row is hidden.
     */
    public void setMode(int mode) {
        // The mode is stored before the check, so it is kept for every value, not only 0.
        this.mode = mode;
        if (mode == 0) {
            initImportLayout();
        }
    }

    /**
     * The step is the IME action of the CVC field: next when a zip code follows, done otherwise.
     */
    public void setStep(int imeAction) {
        setCvcImeOptions(imeAction);
    }

    public void setActivationMessage(String message) {
        // The text is set before the title is made visible, so the title never shows stale text.
        setImportTitleText(message);
        setImportTitleVisibility(View.VISIBLE);
    }

    public void refreshLayout() {
        // requestLayout schedules a new measure and layout pass, and invalidate schedules a redraw
        // of the container.
        container.requestLayout();
        container.invalidate();
    }

    /**
     * Drops the listeners and the views, so nothing keeps the fragment after its view is gone.
     */
    public void release() {
        // Listeners are removed before the views leave the container. Clearing viewIds means a
        // later setCardLayouts adds nothing until addLayout is called again. The typed layout
        // fields and cardLayouts stay set.
        removeFocusListeners();
        container.removeAllViews();
        viewIds.clear();
        scrollTargetView = null;
        scrollPending = false;
    }
    // endregion
}
