/*
 * Shows the first page of the four-step usage guide. It picks the image and text according to
 * whether the Wear OS plugin is active and records step 1 in the activity's shared
 * RegGuideManager. Taps on Next are handed to that manager, which decides which page follows. The
 * hosting activity must be a RegGuideActivity whose guideManager is already set when the view is
 * created, and a SpayBaseActivity so the action bar title can be set.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.CardHolderNameConfig;
import unnamed.GearManagerChecker;
import unnamed.SpayBaseFragment;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class RegGuideFirstFragment extends SpayBaseFragment implements View.OnClickListener {
    public FragmentActivity activity = null;
    public RegGuideManager guideManager = null;
    public View nextButton = null;
    public View rootView = null;
    public TextView guideText;
    /**
     * Constructor
     */
    public RegGuideFirstFragment() {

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

        WpLogger.i("RegGuideFirstFragment", "onCreateView");

        // The view is not attached here because the manager's fragment transaction adds it to the
        // guide container.
        this.rootView = inflater.inflate(R.layout.register_gear_pay_guide_step1, container, false);

        this.nextButton = this.rootView.findViewById(R.id.reg_guide_next);
        this.guideText =  this.rootView.findViewById(R.id.reg_guide_text_1);
        // With the Wear OS plugin the key_2 image and the "water" text are used; otherwise the
        // key_1 image and the "tizen" text.
        if (GearManagerChecker.isActivatedWearOSPlugin()) {
            ((ImageView) this.rootView.findViewById(R.id.completion_help_image)).setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_compapp_howto_key_2));
            this.guideText.setText(R.string.howtouse_using_intro_1_water);
        } else {
            ((ImageView) this.rootView.findViewById(R.id.completion_help_image)).setImageDrawable(CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_compapp_howto_key_1));
            this.guideText.setText(R.string.howtouse_using_intro_1_tizen);
        }

        this.activity = getActivity();
        // The cast fails with a ClassCastException if this fragment is hosted by any other
        // activity, and a null guideManager would fail on the next line.
        this.guideManager = ((RegGuideActivity) this.activity).guideManager;
        // onCreateView runs again when the user returns to this page through the back stack, so
        // the shared step is reset to 1 and the next goNext2 starts from here.
        this.guideManager.setCurrentStep(1);
        this.nextButton.setOnClickListener(this);

        customizeActionBar();

        return this.rootView;
    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        // The screen event is logged on every resume, including returns from later pages.
        SpayCommonUtils.logBigDataEvent("208");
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
            // The app name is formatted into the help title, so all four guide pages share the
            // same title.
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
        WpLogger.i("RegGuideFirstFragment", "onClick()");
        SpayCommonUtils.logBigData("208", "2043", -1L, null);
        // With currentStep at 1 the manager asks for step 2, which may be skipped through to 3 or
        // 4.
        this.guideManager.goNext2();
    }
}
