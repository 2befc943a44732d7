/*
 * Shows the third guide page, whose content comes entirely from its layout. It registers step 3 in
 * the activity's shared RegGuideManager and hands Next taps to it. The manager shows this page
 * only for SM-R76 or SM-R77 models without the Wear OS plugin. The hosting activity must be a
 * RegGuideActivity with its guideManager set.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.SpayBaseFragment;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegGuideThirdFragment extends SpayBaseFragment implements View.OnClickListener {
    public Activity activity = null;
    public RegGuideManager guideManager = null;
    public View nextButton = null;
    public View rootView = null;
    public static final String TAG = RegGuideThirdFragment.class.getSimpleName();
    /**
     * Constructor
     */
    public RegGuideThirdFragment() {

    }

    /**
     * onCreateView
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        WpLogger.i(TAG, "onCreateView");

        // This layout has no image or text chosen at run time, unlike the other pages.
        this.rootView = inflater.inflate(R.layout.register_gear_pay_guide_step3, container, false);

        this.nextButton = this.rootView.findViewById(R.id.reg_guide_next);

        this.activity = getActivity();
        this.guideManager = ((RegGuideActivity) this.activity).guideManager;
        // Setting step 3 makes the next goNext2 go to step 4, the last page.
        this.guideManager.setCurrentStep(3);
        this.nextButton.setOnClickListener(this);

        customizeActionBar();

        return this.rootView;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // The screen event is logged on every resume, including returns through Back.
        SpayCommonUtils.logBigDataEvent("210");
        super.onResume();
    }

    /**
     * customizeActionBar
     */
    @Override
    @SuppressLint("StringFormatInvalid")
    public void customizeActionBar() {
        ActionBarHelper actionBarHelper = ((SpayBaseActivity) getActivity()).getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitleText(getString(R.string.help_how_to_use_samsung_pay, getString(R.string.app_name)));
        }
    }

    /**
     * click event
     *
     * @param v current view
     */
    @Override
    public void onClick(View v) {
        WpLogger.i(TAG, "onClick()");
        SpayCommonUtils.logBigData("210", "2045", -1L, null);
        // With currentStep at 3 the manager moves to the fourth page, which ends the guide on its
        // own OK tap.
        this.guideManager.goNext2();
    }
}
