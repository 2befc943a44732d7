/*
 * An address form (country, two address lines, city, state, postcode) whose visible fields, hints,
 * input rules and stacking order follow the selected country. inflateLayout builds the views,
 * preselects the country that matches the network country ISO and calls updateCountryAttributes.
 * That method reads the country's attributes, hides unsupported fields while recording their ids
 * in hiddenFieldIds, and then restacks the remaining fields through applyFieldOrder and
 * reorderFields. The is*Valid checks test the input against each field's "required" rule, and
 * cacheFieldValues takes a snapshot that saveToProfile copies into the pending user profile. Focus
 * and touch listeners show postcode errors, move the cursor and show or hide the soft keyboard
 * across the lifecycle callbacks.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.ui.widget.SSpinner;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.common.util.SpayGearUtils;
import com.samsung.android.samsungpay.gear.database.manager.UserProfileInfoManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.attribute.CountryAttributeHint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import unnamed.CardHolderNameConfig;
import unnamed.PositionSelectionListener;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Registers itself as the focus listener of every edit text in setInputFilters, so onFocusChange
 * receives focus events from all five text fields.
 */
public abstract class RegMyInfoBaseFragment extends Fragment implements View.OnFocusChangeListener {
    private static final String TAG = "RegMyInfoBaseFragment";
    public EditText addrSubEdit;
    public EditText cityEdit;
    public SSpinner countrySpinner;
    public TextView invalidPostcodeView;
    /**
     * Hint texts for the selected country, fetched in updateCountryAttributes before any apply*
     * method runs; each setHint call falls back to an empty hint when this is null.
     */
    public CountryAttributeHint.HintAttribute hintAttribute;
    public boolean postcodeSupported;
    public EditText postcodeEdit;
    public int maxPostCodeLength;
    public int minPostCodeLength;
    /**
     * Each *Validation string is compared with "required" ignoring case; any other value,
     * including null, makes the field optional in the is*Valid checks.
     */
    public String postcodeValidation;
    public String postcodeDummyValue;
    public String postcodeSoftKeypad;
    public boolean citySupported;
    public String cityValidation;
    public String cityDummyValue;
    public int cityMaxInputLength;
    public boolean addressSupported;
    public String addressValidation;
    public int addressMaxInputLength;
    public boolean address2Supported;
    public EditText addrMainEdit;
    public String address2Validation;
    public int address2MaxInputLength;
    public ArrayList<String> stateList;
    public Button saveButton;
    public boolean stateSupported;
    /**
     * "spinner" (ignoring case) picks stateSpinner for the state; any other value picks stateEdit,
     * in applyStateAttribute, isStateValid, storeAddressInfo2 and cacheFieldValues alike.
     */
    public String supportType;
    public SSpinner stateSpinner;
    public EditText stateEdit;
    public String stateValidation;
    public String stateDummyValue;
    public int stateMaxInputLength;
    /**
     * Set by the country spinner's touch listener and never cleared in this class; once set,
     * onResume stops reopening the keyboard.
     */
    public boolean countryTouched = false;
    public String networkCountryIso;
    /**
     * ISO code of the selected country, or "DEFAULT" when the spinner has no selection; "TW"
     * switches applyFieldOrder to twOrderIds.
     */
    public String selectedIso;
    public View rootView = null;
    public TextView titleView;
    public InputMethodManager inputMethodManager;
    public PositionSelectionListener<String> countryAdapter = null;
    public CountryAttributeHint hintProvider;
    public PositionSelectionListener<String> stateAdapter = null;
    /**
     * Maps a country code to the string-array resource that lists its states; filled by
     * initStateCodeMap and read by loadStateList.
     */
    public HashMap<String, Integer> stateCodeMap = new HashMap<>();
    public LinearLayout nextButtonLayout;
    public Activity activity;
    public boolean stateTouched = false;

    /**
     * Snapshot written by cacheFieldValues and read by saveToProfile, so cacheFieldValues must run
     * first or the profile receives nulls.
     */
    public String savedAddressMain;
    public String savedAddressSub;
    public String savedCity;
    public String savedState;
    public String savedPostcode;
    public String savedCountryIso;

    public final InputFilter numericFilter = CardHolderNameConfig.NUMERIC_FILTER;
    public final InputFilter alphaNumFilter = CardHolderNameConfig.ALPHA_NUM_FILTER;
    public final InputFilter addressFilter = CardHolderNameConfig.ADDRESS_FILTER;
    /**
     * Ids of the fields the current country hides; cleared at the start of updateCountryAttributes
     * and appended to by each apply* method for an unsupported field, then read by reorderFields.
     */
    public final ArrayList<Integer> hiddenFieldIds = new ArrayList<>();
    /**
     * Top-to-bottom order used for every country except TW. The country spinner sits at index 0,
     * which reorderFields skips for IME actions and focus, and the invalid-postcode label is last
     * so it stacks under the postcode.
     */
    public final ArrayList<Integer> defaultOrderIds = new ArrayList<Integer>() {

        {
            add(R.id.my_info_base_country_spinner);
            add(R.id.my_info_base_addr_main);
            add(R.id.my_info_base_addr_sub);
            add(R.id.my_info_base_city);
            add(R.id.my_info_base_state_layout);
            add(R.id.my_info_base_postcode);
            add(R.id.my_info_base_invalid_postcode);
        }
    };
    /**
     * TW order: city and state come before the main address line, and there is no address-sub
     * entry, so that field is never restacked for TW.
     */
    public final ArrayList<Integer> twOrderIds = new ArrayList<Integer>() {

        {
            add(R.id.my_info_base_country_spinner);
            add(R.id.my_info_base_city);
            add(R.id.my_info_base_state_layout);
            add(R.id.my_info_base_addr_main);
            add(R.id.my_info_base_postcode);
            add(R.id.my_info_base_invalid_postcode);
        }
    };

    /**
     * Valid when the city field is hidden, optional, or required and non-empty.
     */
    public final boolean isCityValid() {
        boolean valid;
        boolean required = "required".equalsIgnoreCase(this.cityValidation);
        if (!this.citySupported) {
            valid = true;
        } else if (!this.citySupported || required) {
            valid = this.citySupported && required && this.cityEdit.getText().length() > 0;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Text counts as accepted by length alone. Example with min 4 and max 6: when required,
     * lengths 0, 4 and 9 are accepted and 2 is rejected. When optional, only 4 to 6 are accepted,
     * so an empty field with a min above 0 is rejected.
     */
    public final void updatePostcodeError(boolean hasFocus) {
        if (this.postcodeEdit != null && this.invalidPostcodeView != null) {
            boolean accepted = false;
            if ("required".equalsIgnoreCase(this.postcodeValidation)) {
                if (this.postcodeEdit.length() >= this.minPostCodeLength || this.postcodeEdit.length() == this.maxPostCodeLength || this.postcodeEdit.length() == 0) {
                    accepted = true;
                }
            } else if (this.postcodeEdit.length() >= this.minPostCodeLength && this.postcodeEdit.length() <= this.maxPostCodeLength) {
                accepted = true;
            }
            // hasFocus is the new focus state. On gaining focus the error is hidden and any unaccepted
            // text is wiped. On losing focus the error is shown only when the text is not
            // accepted. An accepted value never hides an error here; only regaining focus does.
            if (hasFocus) {
                this.invalidPostcodeView.setVisibility(View.GONE);
                setErrorStyle(this.invalidPostcodeView, this.postcodeEdit, false);
                if (!accepted) {
                    this.postcodeEdit.setText("");
                }
            } else if (!accepted) {
                this.invalidPostcodeView.setVisibility(View.VISIBLE);
                setErrorStyle(this.invalidPostcodeView, this.postcodeEdit, true);
            }
        }
    }

    /**
     * A required postcode must reach minPostCodeLength; there is no max check here. Example with
     * min 5: "1234" fails and "123456" passes. Hidden or optional postcodes always pass.
     */
    public final boolean isPostcodeValid() {
        boolean valid;
        boolean required = "required".equalsIgnoreCase(this.postcodeValidation);
        if (!this.postcodeSupported) {
            valid = true;
        } else if (!this.postcodeSupported || required) {
            valid = this.postcodeSupported && required && this.postcodeEdit.getText().length() >= this.minPostCodeLength;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Rebuilds the whole form for the selected country. The hint attributes are loaded before the
     * apply* calls so that their setHint calls use the new country's hints. hiddenFieldIds is
     * cleared first so that ids from the previous country don't leak in. applyFieldOrder must come
     * last because it reads the ids that the apply* calls add.
     */
    public void updateCountryAttributes() {
        if (this.countrySpinner.getSelectedItem() == null) {
            this.selectedIso = "DEFAULT";
        } else {
            this.selectedIso = SpayCommonUtils.getCountryCodeByName(this.countrySpinner.getSelectedItem().toString());
        }
        WpLogger.logInfo(TAG, "selected ISO : " + this.selectedIso);
        // CountryAttribute is initialised with the application context on every call, before any
        // attribute lookup.
        CountryAttribute.init(this.activity.getApplicationContext());
        CountryAttribute countryAttribute = CountryAttribute.getCountryAttribute(this.selectedIso);
        this.hintAttribute = this.hintProvider.getHintAttributes(this.selectedIso);
        this.hiddenFieldIds.clear();
        applyAddressAttribute(countryAttribute.getAddressAttribute());
        applyAddress2Attribute(countryAttribute.getAddress2Attribute());
        applyCityAttribute(countryAttribute.getCityAttribute());
        applyStateAttribute(countryAttribute.getStateAttribute());
        applyPostCodeAttribute(countryAttribute.getPostCodeAttribute());
        applyFieldOrder();
    }

    /**
     * The checks run left to right and && stops at the first failure, so the postcode is checked
     * first.
     */
    public boolean isAllValid() {
        return isPostcodeValid() && isCountrySelected() && isStateValid() && isCityValid() && isAddressMainValid() && isAddress2Valid();
    }

    /**
     * A hidden or optional state always passes. A required spinner state must be past position 0,
     * which holds the hint added by loadStateList. A required text state must be non-empty.
     */
    public final boolean isStateValid() {
        boolean valid = true;
        boolean required = "required".equalsIgnoreCase(this.stateValidation);
        if (!this.stateSupported) {
            return true;
        }
        if (!required) {
            return true;
        }
        if ("spinner".equalsIgnoreCase(this.supportType)) {
            if (this.stateSpinner.getSelectedItemPosition() <= 0) {
                valid = false;
            }
            return valid;
        } else if (this.stateEdit.getText().length() <= 0) {
            return false;
        } else {
            return valid;
        }
    }

    public final boolean isAddress2Valid() {
        boolean valid;
        boolean required = "required".equalsIgnoreCase(this.address2Validation);
        if (!this.address2Supported) {
            valid = true;
        } else if (!this.address2Supported || required) {
            valid = this.address2Supported && required && this.addrSubEdit.getText().length() > 0;
        } else {
            valid = true;
        }
        return valid;
    }

    public final boolean isAddressMainValid() {
        boolean valid;
        boolean required = "required".equalsIgnoreCase(this.addressValidation);
        if (!this.addressSupported) {
            valid = true;
        } else if (!this.addressSupported || required) {
            valid = this.addressSupported && required && this.addrMainEdit.getText().length() > 0;
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * Position 0 is the "country required" prompt that setupCountryList puts first, so only a real
     * country counts as selected.
     */
    public final boolean isCountrySelected() {
        return this.countrySpinner.getSelectedItemPosition() > 0;
    }

    /**
     * Only the text fields are cleared; the country and state spinner selections are left as they
     * are.
     */
    public void clearAllFields() {
        WpLogger.logInfo(TAG, "clearAllFields, go to clear");
        this.cityEdit.getText().clear();
        this.cityEdit.setText(null);
        this.addrMainEdit.getText().clear();
        this.addrMainEdit.setText(null);
        this.addrSubEdit.getText().clear();
        this.addrSubEdit.setText(null);
        this.stateEdit.getText().clear();
        this.stateEdit.setText(null);
        this.postcodeEdit.getText().clear();
        this.postcodeEdit.setText(null);
    }

    /**
     * The country names are sorted before the prompt string is inserted at index 0. Sorting after
     * the insert would move the prompt away from position 0, which isCountrySelected treats as "no
     * country".
     */
    public final void setupCountryList() {
        List<String> countryList = SpayGearUtils.generateCountryList();
        Collections.sort(countryList);
        countryList.add(0, this.activity.getResources().getString(R.string.reg_myinfo_country_required));
        this.countryAdapter = new PositionSelectionListener<>(this.activity, countryList);
        this.countryAdapter.setHintEnabled(true);
    }

    /**
     * Returns an empty bundle if any view is missing. Otherwise the country is stored as its code,
     * looked up from the displayed name. City, state and postcode are added only when the current
     * country supports them.
     */
    public Bundle storeAddressInfo2() {
        String tag = TAG;
        WpLogger.logInfo(tag, "storeAddressInfo()");
        Bundle bundle = new Bundle();
        if (!(this.countrySpinner == null || this.addrMainEdit == null || this.addrSubEdit == null || this.cityEdit == null || this.stateSpinner == null || this.stateEdit == null || this.postcodeEdit == null)) {
            bundle.putString("extra_my_info_addr_country", SpayCommonUtils.getCountryCodeByName(this.countrySpinner.getSelectedItem().toString()));
            bundle.putString("extra_my_info_addr_main", this.addrMainEdit.getText().toString());
            bundle.putString(" extra_my_info_addr_sub", this.addrSubEdit.getText().toString());
            if (this.citySupported) {
                bundle.putString("extra_my_info_addr_city", this.cityEdit.getText().toString());
            }
            if (this.stateSupported) {
                if ("spinner".equalsIgnoreCase(this.supportType)) {
                    bundle.putString("extra_my_info_addr_state", this.stateSpinner.getSelectedItem().toString());
                } else {
                    bundle.putString("extra_my_info_addr_state", this.stateEdit.getText().toString());
                }
            }
            if (this.postcodeSupported) {
                bundle.putString("extra_my_info_addr_postcode", this.postcodeEdit.getText().toString());
            }
            WpLogger.logInfo(tag, "storeAddressInfo, addInfo : " + bundle.getString("extra_my_info_addr_main"));
        }
        return bundle;
    }

    /**
     * The code must be a key of stateCodeMap (callers check isStateSupportedByItem first).
     * Otherwise get returns null and intValue throws. Each call builds a new adapter whose index 0
     * is the state hint, which isStateValid treats as "not chosen".
     */
    public void loadStateList(String countryCode) {
        if (countryCode != null) {
            WpLogger.logInfo(TAG, "get List for " + countryCode);
            int intValue = this.stateCodeMap.get(countryCode).intValue();
            this.stateList = new ArrayList<>();
            Collections.addAll(this.stateList, getResources().getStringArray(intValue));
            this.stateList.add(0, this.hintAttribute.getState());
            this.stateAdapter = new PositionSelectionListener<>(this.activity, this.stateList);
            this.stateAdapter.setHintEnabled(true);
            this.stateSpinner.setAdapter(this.stateAdapter);
        }
    }

    /**
     * Case-insensitive search in the state_support_list array; a null code matches nothing and
     * returns false.
     */
    public boolean isStateSupportedByItem(String countryCode) {
        WpLogger.logInfo(TAG, "isSpinnerSupportByItem : " + countryCode);
        for (String supportedCode : getResources().getStringArray(R.array.state_support_list)) {
            if (supportedCode.equalsIgnoreCase(countryCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every country other than TW, including "DEFAULT", takes the default order.
     */
    public final void applyFieldOrder() {
        WpLogger.logInfo("RegMyInfoBaseFragment", "orderingLayout");
        if (TextUtils.equals(this.selectedIso, "TW")) {
            WpLogger.logInfo(TAG, "in TW");
            reorderFields(this.twOrderIds);
            return;
        }
        WpLogger.logInfo(TAG, "in Default");
        reorderFields(this.defaultOrderIds);
    }

    /**
     * For a field the country hides, the cached value is that field's dummy value from the country
     * attributes instead of the field text. A spinner state caches the displayed item text.
     */
    public void cacheFieldValues() {
        this.savedAddressMain = this.addrMainEdit.getText().toString();
        this.savedAddressSub = this.addrSubEdit.getText().toString();

        if (citySupported) {
            this.savedCity = this.cityEdit.getText().toString();
        } else {
            this.savedCity = this.cityDummyValue;
        }

        if (stateSupported) {
            if ("spinner".equalsIgnoreCase(supportType)) {
                this.savedState = this.stateSpinner.getSelectedItem().toString();
            } else {
                this.savedState = this.stateEdit.getText().toString();
            }
        } else {
            this.savedState = this.stateDummyValue;
        }

        if (postcodeSupported) {
            this.savedPostcode = this.postcodeEdit.getText().toString();
        } else {
            this.savedPostcode = this.postcodeDummyValue;
        }

        this.savedCountryIso = SpayCommonUtils.getCountryCodeByName(this.countrySpinner.getSelectedItem().toString());
    }

    /**
     * Copies the snapshot into the pending profile object from UserProfileInfoManager. A hidden
     * city, state or postcode is written as an empty string rather than the dummy value cached for
     * it.
     */
    public void saveToProfile() {
        UserProfileInfoManager instance = UserProfileInfoManager.getInstance(getActivity());
        UserProfileInfoVO pendingProfile = instance.getPendingProfile();
        pendingProfile.mailingAddr1 = this.savedAddressMain;
        pendingProfile.mailingAddr2 = this.savedAddressSub;
        String str = "";
        pendingProfile.mailingCity = citySupported ? savedCity : str;
        pendingProfile.mailingState = stateSupported ? savedState : str;

        // The postcode goes with the chosen country, whichever country that is.
        pendingProfile.mailingZipcode = postcodeSupported ? savedPostcode : str;
        pendingProfile.mailingCountry = savedCountryIso;

    }

    /**
     * Same pattern as the other apply* methods: store the attribute values, then either show the
     * field with its country hint or hide it and record its id for reorderFields.
     */
    public final void applyAddress2Attribute(CountryAttribute.Address2Attribute address2Attribute) {
        this.address2Supported = address2Attribute.isSupport();
        this.address2Validation = address2Attribute.getValidation();
        this.address2MaxInputLength = address2Attribute.getMaxInputLength();
        if (this.address2Supported) {
            this.addrSubEdit.setVisibility(View.VISIBLE);
            CountryAttributeHint.HintAttribute hints = this.hintAttribute;
            this.addrSubEdit.setHint(hints != null ? hints.getAddress2() : "");
            return;
        }
        this.hiddenFieldIds.add(Integer.valueOf(R.id.my_info_base_addr_sub));
        this.addrSubEdit.setVisibility(View.GONE);
    }

    /**
     * The stored max length and validation feed later checks; only visibility, hint and
     * hiddenFieldIds are changed on the view here.
     */
    public final void applyAddressAttribute(CountryAttribute.AddressAttribute addressAttribute) {
        this.addressSupported = addressAttribute.isSupport();
        this.addressValidation = addressAttribute.getValidation();
        this.addressMaxInputLength = addressAttribute.getMaxInputLength();
        if (this.addressSupported) {
            this.addrMainEdit.setVisibility(View.VISIBLE);
            CountryAttributeHint.HintAttribute hints = this.hintAttribute;
            this.addrMainEdit.setHint(hints != null ? hints.getAddress1() : "");
            return;
        }
        this.hiddenFieldIds.add(Integer.valueOf(R.id.my_info_base_addr_main));
        this.addrMainEdit.setVisibility(View.GONE);
    }

    /**
     * cityDummyValue is kept for cacheFieldValues, which uses it when the city is hidden.
     */
    public final void applyCityAttribute(CountryAttribute.CityAttribute cityAttribute) {
        this.citySupported = cityAttribute.isSupport();
        this.cityValidation = cityAttribute.getValidation();
        this.cityDummyValue = cityAttribute.getDummyValue();
        this.cityMaxInputLength = cityAttribute.getMaxInputLength();
        if (this.citySupported) {
            this.cityEdit.setVisibility(View.VISIBLE);
            CountryAttributeHint.HintAttribute hints = this.hintAttribute;
            this.cityEdit.setHint(hints != null ? hints.getCity() : "");
            return;
        }
        this.hiddenFieldIds.add(Integer.valueOf(R.id.my_info_base_city));
        this.cityEdit.setVisibility(View.GONE);
    }

    /**
     * setFilters replaces any existing filters, so the four address-style fields end up with the
     * address filter alone. The postcode gets only the focus listener here; its filters are set in
     * applyPostCodeAttribute.
     */
    public void setInputFilters() {
        this.addrMainEdit.setFilters(new InputFilter[]{this.addressFilter});
        this.addrSubEdit.setFilters(new InputFilter[]{this.addressFilter});
        this.cityEdit.setFilters(new InputFilter[]{this.addressFilter});
        this.stateEdit.setFilters(new InputFilter[]{this.addressFilter});
        this.addrMainEdit.setOnFocusChangeListener(this);
        this.addrSubEdit.setOnFocusChangeListener(this);
        this.stateEdit.setOnFocusChangeListener(this);
        this.cityEdit.setOnFocusChangeListener(this);
        this.postcodeEdit.setOnFocusChangeListener(this);
    }

    // Stacks the visible fields below each other in the given order and sets their IME actions (next / done).
    public final void reorderFields(ArrayList<Integer> arrayList) {
        // Works on a clone so the order lists themselves are never changed. remove is given an
        // Integer object, so it removes by value; passing a plain int would remove by index
        // instead.
        ArrayList visibleIds = (ArrayList) arrayList.clone();
        Iterator<Integer> it = arrayList.iterator();
        while (it.hasNext()) {
            int intValue = it.next().intValue();
            Iterator<Integer> it2 = this.hiddenFieldIds.iterator();
            while (it2.hasNext()) {
                if (intValue == it2.next().intValue()) {
                    visibleIds.remove(Integer.valueOf(intValue));
                }
            }
        }
        // The loop runs to size - 1 because each step also anchors entry i + 1, which must exist.
        // With fewer than two visible ids, size is 0 or less and nothing is restacked.
        int size = visibleIds.size() - 1;
        // IME actions are set by position. Entry 0 gets none, entries 1 up to doneIndex - 1 get NEXT,
        // the entry at doneIndex gets DONE, and the entries after it get none. Example: with
        // all seven default ids visible, size is 6 and doneIndex is 4. Address main, address sub and
        // city get NEXT, the state layout gets DONE, and postcode and the invalid-postcode label
        // get nothing here.
        int doneIndex = visibleIds.size() - 3;
        // Example with the postcode hidden under the default order: six ids remain, size is 5 and
        // doneIndex is 3. Address main and address sub get NEXT, city gets DONE, and the state
        // layout gets nothing.
        for (int i = 0; i < size; i++) {
            if (i == 0 || i >= doneIndex) {
                if (i == doneIndex) {
                    if (this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue()) instanceof EditText) {
                        ((EditText) this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue())).setImeOptions(EditorInfo.IME_ACTION_DONE);
                    } else if (this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue()) instanceof RelativeLayout) {
                        // For a layout container, only its first child is checked, and it gets the
                        // IME action only while it is a visible EditText.
                        View childAt = ((RelativeLayout) this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue())).getChildAt(0);
                        if (childAt.getVisibility() == View.VISIBLE && (childAt instanceof EditText)) {
                            ((EditText) childAt).setImeOptions(EditorInfo.IME_ACTION_DONE);
                        }
                    }
                }
            } else if (this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue()) instanceof EditText) {
                ((EditText) this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue())).setImeOptions(EditorInfo.IME_ACTION_NEXT);
            } else if (this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue()) instanceof RelativeLayout) {
                View childAt2 = ((RelativeLayout) this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue())).getChildAt(0);
                if (childAt2.getVisibility() == View.VISIBLE && (childAt2 instanceof EditText)) {
                    ((EditText) childAt2).setImeOptions(EditorInfo.IME_ACTION_NEXT);
                }
            }
            // Index 1 is the first field after the country spinner, so it takes the initial focus.
            if (i == 1) {
                this.rootView.findViewById(((Integer) visibleIds.get(i)).intValue()).requestFocus();
            }
            // addRule sets the BELOW anchor for that verb again on each call, so running this
            // again for a new country replaces the earlier anchors.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.rootView.findViewById(((Integer) visibleIds.get(i + 1)).intValue()).getLayoutParams();
            // RelativeLayout.BELOW anchors the next visible field under this one,
            // which closes the gaps left by GONE fields.
            layoutParams.addRule(RelativeLayout.BELOW, ((Integer) visibleIds.get(i)).intValue());
            this.rootView.findViewById(((Integer) visibleIds.get(i + 1)).intValue()).setLayoutParams(layoutParams);
        }
    }

    /**
     * postcodeSoftKeypad is compared with "numeric" without a null check, so it must be non-null
     * whenever the postcode is supported. The min and max lengths stored here drive
     * updatePostcodeError and isPostcodeValid.
     */
    public final void applyPostCodeAttribute(CountryAttribute.PostCodeAttribute postCodeAttribute) {
        this.postcodeSupported = postCodeAttribute.isSupport();
        this.minPostCodeLength = postCodeAttribute.getMinPostCodeLength();
        this.maxPostCodeLength = postCodeAttribute.getMaxPostCodeLength();
        this.postcodeSoftKeypad = postCodeAttribute.getSoftKeypad();
        this.postcodeValidation = postCodeAttribute.getValidation();
        this.postcodeDummyValue = postCodeAttribute.getDummyValue();
        if (this.postcodeSupported) {
            this.postcodeEdit.setVisibility(View.VISIBLE);
            if (this.postcodeSoftKeypad.equalsIgnoreCase("numeric")) {
                // Numeric keypad without suggestions; only the input type is changed on this path.
                this.postcodeEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else {
                // Both filters apply in array order: the alphanumeric filter runs first, then the
                // postcode one, so a postcode with letters keeps them.
                this.postcodeEdit.setFilters(new InputFilter[]{this.alphaNumFilter, CardHolderNameConfig.zipCodeFilter});
                this.postcodeEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            CountryAttributeHint.HintAttribute hints = this.hintAttribute;
            this.postcodeEdit.setHint(hints != null ? hints.getPostalCode() : "");
            return;
        }
        this.hiddenFieldIds.add(Integer.valueOf(R.id.my_info_base_postcode));
        this.postcodeEdit.setVisibility(View.GONE);
    }

    /**
     * Both listeners return false, so the spinner still handles the touch and opens its dropdown.
     * Before that, they record the touch and hide any soft keyboard left open by a focused text
     * field.
     */
    public void setSpinnerTouchListeners() {
        this.countrySpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                RegMyInfoBaseFragment regMyInfoBaseFragment = RegMyInfoBaseFragment.this;
                regMyInfoBaseFragment.countryTouched = true;
                View currentFocus = regMyInfoBaseFragment.activity.getCurrentFocus();
                if (currentFocus != null) {
                    RegMyInfoBaseFragment.this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
        this.stateSpinner.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                RegMyInfoBaseFragment regMyInfoBaseFragment = RegMyInfoBaseFragment.this;
                regMyInfoBaseFragment.stateTouched = true;
                View currentFocus = regMyInfoBaseFragment.activity.getCurrentFocus();
                if (currentFocus != null) {
                    RegMyInfoBaseFragment.this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return false;
            }
        });
    }

    /**
     * Pairs the first eight entries of state_support_list with state arrays by position, so the
     * order of that resource must match these lines. A list with fewer than eight entries throws
     * on get. The map is replaced, not merged.
     */
    public void initStateCodeMap() {
        ArrayList<String> supportedCountryCodes = new ArrayList<>();
        Collections.addAll(supportedCountryCodes, getResources().getStringArray(R.array.state_support_list));
        this.stateCodeMap = new HashMap<>();
        this.stateCodeMap.put(supportedCountryCodes.get(0), Integer.valueOf(R.array.us_state_code));
        this.stateCodeMap.put(supportedCountryCodes.get(1), Integer.valueOf(R.array.spain_state_code));
        this.stateCodeMap.put(supportedCountryCodes.get(2), Integer.valueOf(R.array.australia_state_code));
        this.stateCodeMap.put(supportedCountryCodes.get(3), Integer.valueOf(R.array.thailand_province_code));
        this.stateCodeMap.put(supportedCountryCodes.get(4), Integer.valueOf(R.array.malaysia_state_code));
        this.stateCodeMap.put(supportedCountryCodes.get(5), Integer.valueOf(R.array.canada_state_code));
        this.stateCodeMap.put(supportedCountryCodes.get(6), Integer.valueOf(R.array.ae_state_code));
        this.stateCodeMap.put(supportedCountryCodes.get(7), Integer.valueOf(R.array.se_state_code));
    }

    /**
     * In spinner mode no hint is set here, because the spinner's hint is index 0 of the list built
     * by loadStateList. Only the text mode uses the state hint from hintAttribute.
     */
    public final void applyStateAttribute(CountryAttribute.StateAttribute stateAttribute) {
        this.stateSupported = stateAttribute.isSupport();
        this.supportType = stateAttribute.getSupportType();
        this.stateValidation = stateAttribute.getValidation();
        this.stateDummyValue = stateAttribute.getDummyValue();
        this.stateMaxInputLength = stateAttribute.getMaxInputLength();
        if (this.stateSupported) {
            this.stateSpinner.setVisibility(View.VISIBLE);
            this.stateEdit.setVisibility(View.VISIBLE);
            if ("spinner".equalsIgnoreCase(this.supportType)) {
                this.stateSpinner.setVisibility(View.VISIBLE);
                this.stateEdit.setVisibility(View.GONE);
                return;
            }
            this.stateSpinner.setVisibility(View.GONE);
            this.stateEdit.setVisibility(View.VISIBLE);
            CountryAttributeHint.HintAttribute hints = this.hintAttribute;
            this.stateEdit.setHint(hints != null ? hints.getState() : "");
            return;
        }
        this.hiddenFieldIds.add(Integer.valueOf(R.id.my_info_base_state_layout));
        this.stateSpinner.setVisibility(View.GONE);
        this.stateEdit.setVisibility(View.GONE);
    }

    /**
     * Opens the keyboard only when the focused view inside rootView is an EditText; a focused
     * spinner or no focus does nothing.
     */
    public void showKeyboardIfNeeded() {
        View focusedView = this.rootView.findFocus();
        if (focusedView instanceof EditText) {
            this.inputMethodManager.showSoftInput(focusedView, 0);
        }
    }

    /**
     * Returns without styling when the fragment has no context. Either view may be null, and only
     * the non-null one is restyled: error colour and background when isError is true, normal ones
     * otherwise.
     */
    public void setErrorStyle(TextView textView, EditText editText, boolean isError) {
        Context context = getContext();
        if (context == null) {
            WpLogger.logAsVerbose(TAG, "context is null");
            return;
        }
        WpLogger.logAsVerbose(TAG, "switchEditTextBg");
        if (textView != null) {
            if (isError) {
                textView.setTextColor(context.getColor(R.color.winset_text_fields_error_text_color));
            } else {
                textView.setTextColor(context.getColor(R.color.winset_text_primary_color));
            }
        }
        if (editText != null) {
            if (isError) {
                editText.setBackgroundResource(R.drawable.winset_text_fields_bg_error);
            } else {
                editText.setBackgroundResource(R.drawable.winset_text_fields_bg_selector);
            }
        }
    }

    /**
     * Uses this.activity through setupCountryList and updateCountryAttributes, so onCreateView
     * must have stored it first. The spinner is preselected with the country whose name matches
     * the network ISO before updateCountryAttributes reads that selection. If nothing ends up
     * selected, the prompt at position 0 is chosen afterwards.
     */
    public void inflateLayout(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        this.networkCountryIso = ServiceUtil.getCountryIso(MediatorHolder.getApplication().getApplicationContext());
        this.rootView = layoutInflater.inflate(R.layout.my_info_base_view, viewGroup, false);
        this.hintProvider = new CountryAttributeHint();
        this.countrySpinner = (SSpinner) this.rootView.findViewById(R.id.my_info_base_country_spinner);
        setupCountryList();
        this.countrySpinner.setAdapter(this.countryAdapter);
        this.titleView = (TextView) this.rootView.findViewById(R.id.my_info_base_text_title);
        this.addrMainEdit = (EditText) this.rootView.findViewById(R.id.my_info_base_addr_main);
        this.addrSubEdit = (EditText) this.rootView.findViewById(R.id.my_info_base_addr_sub);
        this.cityEdit = (EditText) this.rootView.findViewById(R.id.my_info_base_city);
        this.stateEdit = (EditText) this.rootView.findViewById(R.id.my_info_base_state);
        this.stateSpinner = (SSpinner) this.rootView.findViewById(R.id.my_info_base_state_spinner);
        this.postcodeEdit = (EditText) this.rootView.findViewById(R.id.my_info_base_postcode);
        this.invalidPostcodeView = (TextView) this.rootView.findViewById(R.id.my_info_base_invalid_postcode);
        this.nextButtonLayout = (LinearLayout) this.rootView.findViewById(R.id.my_info_base_next_button_layout);
        this.saveButton = (Button) this.rootView.findViewById(R.id.save);
        this.saveButton.setEnabled(true);
        this.saveButton.setActivated(true);

        WpLogger.logInfo(TAG, "CommonNetworkUtil.getCountryISO() : " + this.networkCountryIso);
        this.countrySpinner.setSelection(this.countryAdapter.getPosition(SpayCommonUtils.getCountryNameByCode(this.networkCountryIso)));
        updateCountryAttributes();
        if (this.countrySpinner.getSelectedItem() == null) {
            this.countrySpinner.setSelection(0);
        }
        // The state list is loaded only for spinner-type states whose country appears in
        // state_support_list, which keeps loadStateList from hitting a missing map entry.
        if (this.stateSupported && "spinner".equalsIgnoreCase(this.supportType)) {
            if (isStateSupportedByItem(SpayCommonUtils.getCountryCodeByName(this.countrySpinner.getSelectedItem().toString()))) {
                loadStateList(SpayCommonUtils.getCountryCodeByName(this.countrySpinner.getSelectedItem().toString()));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.activity = getActivity();
        Activity hostActivity = this.activity;
        if (hostActivity != null) {
            this.inputMethodManager = (InputMethodManager) hostActivity.getSystemService("input_method");
        }
        return super.onCreateView(layoutInflater, viewGroup, bundle);
    }

    @Override
    public void onDestroy() {
        WpLogger.logInfo(TAG, "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Postcode checks run on both gaining and losing focus, since updatePostcodeError acts
        // differently in each case.
        if (view.getId() == R.id.my_info_base_postcode) {
            updatePostcodeError(hasFocus);
        }
        // Any edit text that gains focus gets its cursor moved to the end of its text.
        if (hasFocus && (view instanceof EditText)) {
            ((EditText) view).setSelection(((EditText) view).getText().length());
        }
    }

    @Override
    public void onPause() {
        WpLogger.logInfo(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        WpLogger.logInfo(TAG, "onResume()");
        // Before inflateLayout has built rootView there is nothing to focus, so only the base
        // callback runs.
        if (this.rootView == null) {
            super.onResume();
            return;
        }
        // The keyboard is reopened only if the user has touched neither spinner, so it doesn't pop
        // up over a spinner choice.
        if (!this.countryTouched && !this.stateTouched) {
            showKeyboardIfNeeded();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the keyboard when the fragment stops; this needs activity and inputMethodManager
        // set in onCreateView.
        View currentFocus = this.activity.getCurrentFocus();
        if (currentFocus != null) {
            this.inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
