package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.BillingInfoApp;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.define.PaymentOperationStatus.EStatus;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.ActivityUtil;
import unnamed.BtConnectionChecker;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

/**
 * Address form for card registration. Country and state spinners drive which fields apply, and
 * Save stays disabled until isAllValid() passes.
 */
public class RegMyInfoFragment extends RegMyInfoBaseFragment implements View.OnClickListener {
    public boolean submitted = false;
    public Bundle savedInstanceBundle = null;
    public boolean hasValidCountry = false;

    @Override
    public void setInputFilters() {
        super.setInputFilters();
        // The second argument tells the shared watcher which field changed: 1 main address, 2 sub
        // address, 3 state, 4 city, 5 postcode.
        addrMainEdit.addTextChangedListener(new RegMyInfoAddrTextWatcherListener(this, 1));
        addrSubEdit.addTextChangedListener(new RegMyInfoAddrTextWatcherListener(this, 2));
        stateEdit.addTextChangedListener(new RegMyInfoAddrTextWatcherListener(this, 3));
        cityEdit.addTextChangedListener(new RegMyInfoAddrTextWatcherListener(this, 4));
        postcodeEdit.addTextChangedListener(new RegMyInfoAddrTextWatcherListener(this, 5));
    }

    @Override
    public void setSpinnerTouchListeners() {
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                // Any selection clears all fields, including position 0. Position 0 alone skips
                // the country attribute update and the state list load.
                countryTouched = false;
                if (position != 0) {
                    WpLogger.logInfo("RegMyInfoFragment", "country on selected : " + countrySpinner.getSelectedItem().toString());
                    updateCountryAttributes();
                    // A state list is loaded only when the country uses a state spinner and
                    // isStateSupportedByItem accepts its code.
                    if (stateSupported && "spinner".equalsIgnoreCase(supportType) && isStateSupportedByItem(SpayCommonUtils.getCountryCodeByName(countrySpinner.getSelectedItem().toString()))) {
                        loadStateList(SpayCommonUtils.getCountryCodeByName(countrySpinner.getSelectedItem().toString()));
                    }
                }
                clearAllFields();
                showKeyboardIfNeeded();
                updateSaveButtonState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
                updateSaveButtonState();
                stateTouched = false;
                showKeyboardIfNeeded();
                // Refreshes the country spinner's items after a state change.
                countryAdapter.notifyDataSetChanged();
                if (postcodeSupported && position != 0) {
                    postcodeEdit.requestFocus();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                WpLogger.logInfo("RegMyInfoFragment", "onNothingSelected");
            }
        });
        // The listeners above are set before the base class runs its own setup.
        super.setSpinnerTouchListeners();
    }

    public final void enrollCard() {
        BillingInfoApp billingInfo = buildBillingInfo();
        RegistrationController regCtr = RegistrationController.getInstance();
        // The keyboard is hidden before the request goes out.
        inputMethodManager.hideSoftInputFromWindow(addrMainEdit.getWindowToken(), 0);
        regCtr.setBillingInfo(billingInfo);
        // The billing data goes both to the controller and to its enroll card info, so both hold
        // the same values.
        regCtr.getEnrollCardInfo().setBillingData(billingInfo.getBillingData());
        regCtr.requestOperation(EStatus.ENROLL_CARD, billingInfo);
    }

    /**
     * Reads the saved* fields filled by cacheFieldValues, so that must run first or the values are
     * stale.
     */
    public final BillingInfoApp buildBillingInfo() {
        BillingInfoApp billingInfoApp = new BillingInfoApp();
        billingInfoApp.setAddressMain(savedAddressMain);
        billingInfoApp.setAddressSub(savedAddressSub);
        billingInfoApp.setCity(savedCity);
        billingInfoApp.setState(savedState);
        billingInfoApp.setPostcode(savedPostcode);
        billingInfoApp.setCountry(savedCountryIso);
        return billingInfoApp;
    }

    public final void restoreInstanceState() {
        WpLogger.logInfo("RegMyInfoFragment", "restoreInstance()");
        // Null when no bundle was saved under "INSTANCE_REG_MY_INFO".
        if (savedInstanceBundle == null) {
            WpLogger.logInfo("RegMyInfoFragment", "restoreInstance() bd is null");
            return;
        }
        String countryIso = savedInstanceBundle.getString("extra_my_info_addr_country");
        String strAddrMain = savedInstanceBundle.getString("extra_my_info_addr_main");
        String strAddrSub = savedInstanceBundle.getString(" extra_my_info_addr_sub");
        String strCity = savedInstanceBundle.getString("extra_my_info_addr_city");
        String strState = savedInstanceBundle.getString("extra_my_info_addr_state");
        String strPostcode = savedInstanceBundle.getString("extra_my_info_addr_postcode");
        if (!TextUtils.isEmpty(countryIso)) {
            // The state list must be loaded here, before the state value below is looked up in
            // stateAdapter. If countryIso is empty, hasValidCountry keeps its earlier value.
            countrySpinner.setSelection(countryAdapter.getPosition(SpayCommonUtils.getCountryNameByCode(countryIso)));
            String countryCode = SpayCommonUtils.getCountryCodeByName(countrySpinner.getSelectedItem().toString());
            if (isStateSupportedByItem(countryCode)) {
                loadStateList(countryCode);
                hasValidCountry = true;
            } else {
                hasValidCountry = false;
            }
        }
        if (!TextUtils.isEmpty(strAddrMain)) {
            addrMainEdit.setText(strAddrMain);
        }
        if (!TextUtils.isEmpty(strAddrSub)) {
            addrSubEdit.setText(strAddrSub);
        }
        if (!TextUtils.isEmpty(strCity)) {
            cityEdit.setText(strCity);
        }
        if (!TextUtils.isEmpty(strState)) {
            // A state list is only loaded for countries with a state spinner
            if (hasValidCountry) {
                stateSpinner.setSelection(stateAdapter.getPosition(strState));
            } else {
                stateEdit.setText(strState);
            }
        }
        if (!TextUtils.isEmpty(strPostcode)) {
            postcodeEdit.setText(strPostcode);
        }
    }

    public final void customizeActionBar() {
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.reg_myinfo_title);
        }
    }

    public void updateSaveButtonState() {
        if (isAllValid()) {
            saveButton.setActivated(true);
            saveButton.setClickable(true);
            saveButton.setEnabled(true);
            return;
        }
        saveButton.setActivated(false);
        saveButton.setClickable(false);
        saveButton.setEnabled(false);
    }

    @Override
    public void inflateLayout(LayoutInflater inflater, ViewGroup container) {
        super.inflateLayout(inflater, container);
        titleView.setVisibility(View.VISIBLE);
        nextButtonLayout.setVisibility(View.VISIBLE);
        saveButton.setActivated(false);
        saveButton.setClickable(false);
        saveButton.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        // A Save click is ignored while the button layout is missing or hidden.
        if (view.getId() == R.id.save && (nextButtonLayout == null || nextButtonLayout.getVisibility() != View.VISIBLE)) {
            WpLogger.logInfo("RegMyInfoFragment", "onClick : Btn not visible");
        } else if (ActivityUtil.canHandleClick("RegMyInfoFragment") && BtConnectionChecker.isBTOnline(activity)) {
            SpayCommonUtils.logBigData("157", "1567", -1L, null);
            view.requestFocus();
            // Caches the fields before enrolling, because buildBillingInfo reads the cached
            // values.
            cacheFieldValues();
            saveToProfile();
            // Keeps onResume from refreshing the Save button once enrollment has started.
            submitted = true;
            enrollCard();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WpLogger.logInfo("RegMyInfoFragment", "onCreateView");
        // setRetainInstance(true) keeps this fragment instance across configuration changes.
        setRetainInstance(true);
        super.onCreateView(inflater, container, savedInstanceState);
        initStateCodeMap();
        // Views are created here. Clearing, listeners and the click handler below need them, so
        // the order must stay.
        inflateLayout(inflater, container);
        clearAllFields();
        setSpinnerTouchListeners();
        setInputFilters();
        saveButton.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        customizeActionBar();
        if (!submitted) {
            // The Save button state is refreshed after an 80 ms delay, and only if the form was
            // not submitted.
            rootView.postDelayed(this::updateSaveButtonState, 80L);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        WpLogger.logInfo("RegMyInfoFragment", "onSaveInstanceState");
        // Stored under the key that onViewStateRestored reads back.
        outState.putBundle("INSTANCE_REG_MY_INFO", storeAddressInfo2());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        WpLogger.logInfo("RegMyInfoFragment", "onViewStateRestored");
        // The framework restores view state first, so the values restored below win over it.
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceBundle = savedInstanceState.getBundle("INSTANCE_REG_MY_INFO");
            restoreInstanceState();
        }
    }
}
