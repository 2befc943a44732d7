/*
 * Scenario manager for card import that returns the import fragment in place of the edit-card step
 * and passes every other step on to the registration scenario manager.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport;

import android.app.Activity;

import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManager;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase;

public class RegCardImportScenarioManager extends RegistrationScenarioManager {
    public RegCardImportScenarioManager(Activity activity) {
        super(activity);
    }

    @Override
    public Class getNextFragmentClass() {
        // A negative index is clamped to 0 before viewOrder is indexed, so the lookup starts at
        // the first step.
        if(currentIndex < 0){
            currentIndex = 0;
        }

        if (viewOrder[currentIndex] == RegistrationScenarioManagerBase.RegStep.EditCard) {
            return RegCardImportFragment.class;
        } else {
            return super.getNextFragmentClass();
        }
    }
}
