/*
 * Shows the second guide page, which has a fixed bezel image and "water" text. It registers step 2
 * in the activity's shared RegGuideManager and hands Next taps to it. The manager skips this page
 * entirely when FEATURE_SINGLE_CARD is enabled, so it may never appear. The hosting activity must
 * be a RegGuideActivity with its guideManager set.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.CardHolderNameConfig;
import unnamed.SpayBaseFragment;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegGuideSecondFragment extends SpayBaseFragment implements View.OnClickListener {
    public Activity activity = null;
    public RegGuideManager guideManager = null;
    public View nextButton = null;
    public View rootView = null;
    public static final String TAG = RegGuideSecondFragment.class.getSimpleName();

    /**
     * Constructor
     */
    public RegGuideSecondFragment() {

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

        // The layout is not attached here because the manager's fragment transaction places it in
        // the guide container.
        this.rootView = inflater.inflate(R.layout.register_gear_pay_guide_step2, container, false);

        this.nextButton = this.rootView.findViewById(R.id.reg_guide_next);
        ((ImageView) this.rootView.findViewById(R.id.reg_guide_img)).setImageDrawable( CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_compapp_howto_bezel));
        ((TextView) this.rootView.findViewById(R.id.reg_guide_text)).setText(R.string.howtouse_using_intro_2_water);

        this.activity = getActivity();
        this.guideManager = ((RegGuideActivity) this.activity).guideManager;
        // Setting step 2 here makes goNext2 ask for step 3, even when the user arrived back on
        // this page through Back.
        this.guideManager.setCurrentStep(2);
        this.nextButton.setOnClickListener(this);

        customizeActionBar();

        return this.rootView;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // The screen event is logged on each resume, including returns from later pages.
        SpayCommonUtils.logBigDataEvent("209");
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
            // The same help title with the app name is used on every guide page.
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
        SpayCommonUtils.logBigData("209", "2044", -1L, null);
        // With currentStep at 2 the manager asks for step 3, which is skipped to step 4 on most
        // models.
        this.guideManager.goNext2();
    }
}
