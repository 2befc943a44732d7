/*
 * Hosts the personal-info fragment in the content area. Pressing up logs an event when the address
 * fragment is showing, then goes back as the back key would.
 */
package com.samsung.android.samsungpay.gear.solaris.settings;

import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.SolarisAddressFragment;
import unnamed.SolarisPersonInfoFragment;
import unnamed.SpayCommonUtils;

public class SolarisSettingMyInfoActivity extends SpayBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Replaces the content on every creation, without checking savedInstanceState.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new SolarisPersonInfoFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                // The event is logged only when the address fragment is the one currently shown.
                if (getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SolarisAddressFragment) {
                    SpayCommonUtils.logBigData("DE031", "DE113", -1L, null);
                }
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
