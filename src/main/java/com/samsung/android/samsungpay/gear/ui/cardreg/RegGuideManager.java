/*
 * Drives the four-page usage guide inside one FragmentActivity. Each page registers its step
 * number through setCurrentStep when its view is created. A Next tap calls goNext2, which moves to
 * the following step through goToStep; goToStep skips pages that do not apply to the device or
 * feature set, then swaps in a cached fragment. After step 4, goNext2 closes the activity with
 * RESULT_OK.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;

import java.util.Hashtable;

import unnamed.FeatureFlags;
import unnamed.GearManagerChecker;
import unnamed.GearPreferences;
import unnamed.WpLogger;

public class RegGuideManager {
    /**
     * Each step number maps to one fragment instance, so a page revisited within this manager is
     * reused rather than recreated.
     */
    public Hashtable<Integer, Fragment> fragmentCache = new Hashtable<Integer, Fragment>();
    public FragmentActivity activity = null;
    public FragmentManager fragmentManager = null;
    /**
     * This is updated only by the fragments, not by goToStep, so it reflects the page whose view
     * was last created.
     */
    public int currentStep = 1;

    /**
     * Constructor
     *
     * @param activity FragmentActivity
     */
    public RegGuideManager(FragmentActivity activity) {
        this.activity = activity;
        this.fragmentManager = this.activity.getSupportFragmentManager();
    }

    /**
     * Shows the given step, skipping guides that do not apply to this device
     *
     * @param step number
     */
    public void goToStep(int step) {
        // Skipping is done by recursion to the next step. For example, with FEATURE_SINGLE_CARD on
        // and a model "SM-R800", step 2 leads to step 3, which leads to step 4, and only the
        // fourth page is shown.
        switch (step) {
            case 2:
                if (FeatureFlags.isEnabled("FEATURE_SINGLE_CARD")) {
                    WpLogger.i("RegGuideManager", "goNext() : skip 2nd guide");
                    goToStep(3);
                } else {
                    replaceFragment(step);
                }
                break;
            case 3:
                // The third page is shown only for models starting with SM-R76 or SM-R77 and only
                // when the Wear OS plugin is not active.
                if (GearPreferences.getInstance().getGearInfoModel().startsWith("SM-R76") || GearPreferences.getInstance().getGearInfoModel().startsWith("SM-R77")) {
                    if (GearManagerChecker.isActivatedWearOSPlugin()) {
                        WpLogger.i("RegGuideManager", "goNext() : skip 3rd guide");
                        goToStep(4);
                        break;
                    } else {
                        replaceFragment(step);
                        break;
                    }
                } else {
                    WpLogger.i("RegGuideManager", "goNext() : skip 3rd guide");
                    goToStep(4);
                    break;
                }
            // Steps 1 and 4, and any other number, are shown without checks.
            default:
                replaceFragment(step);
                break;
        }
    }

    /**
     * replaceFragment
     *
     * @param step number
     */
    public final void replaceFragment(int step) {
        FragmentTransaction transaction = this.fragmentManager
                .beginTransaction();
        transaction.replace(R.id.reg_guide_container,
                getFragment2(step));
        // Each page goes on the back stack, so Back returns to the previous page, which then
        // resets currentStep in its onCreateView.
        transaction.addToBackStack(null);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.commit();
    }

    /**
     * getFragment
     *
     * @param step number
     * @return Fragment input
     */
    public Fragment getFragment2(int step) {

        Fragment fragment = this.fragmentCache.get(step);

        if (fragment == null) {
            fragment = createFragment(step);
            this.fragmentCache.put(step, fragment);
        }
        WpLogger.i("RegGuideManager", "getFragment() Fragment :" + fragment);
        return fragment;
    }

    /**
     * goNext2
     */
    public void goNext2() {

        WpLogger.i("RegGuideManager", "goNext() : " + this.currentStep);

        switch (this.currentStep) {
            case 1:
            case 2:
            case 3:
                goToStep(this.currentStep + 1);
                break;
            case 4:
                // Step 4 reports success to the caller and closes the guide. A currentStep outside
                // 1 to 4 makes this call do nothing.
                this.activity.setResult(Activity.RESULT_OK);
                this.activity.finish();
                break;
        }
    }

    public final Fragment createFragment(int step) {

        // Step 1 and any unknown step produce the first page.
        switch (step) {
            case 1:
            default:
                return new RegGuideFirstFragment();
            case 2:
                return new RegGuideSecondFragment();
            case 3:
                return new RegGuideThirdFragment();
            case 4:
                return new RegGuideFourthFragment();
        }
    }

    /**
     * set current step
     *
     * @param step number
     */
    public void setCurrentStep(int step) {
        WpLogger.i("RegGuideManager", "setFragmentId()");
        this.currentStep = step;
    }
}
