/*
 * Hosts the reset-PIN screen by adding a ResetPinFragment to the activity's root content view
 * under the tag "ResetPinFragment", then shows the action bar with the reset-PIN title. The
 * toolbar home button acts like the back button.
 */
package com.samsung.android.samsungpay.gear.ui.cashcard;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.ActivityRegistry;
import unnamed.ResetPinFragment;

public class ResetPinActivity extends SpayBaseActivity {
    public ActivityRegistry activityRegistry;

    public ResetPinActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, new ResetPinFragment(), "ResetPinFragment");
        fragmentTransaction.commit();
        activityRegistry = ActivityRegistry.getInstance();
        setActionBarTitle();
    }

    public final void setActionBarTitle() {
        ActionBarHelper actionBarHelper = getActionBarHelper();

        if (actionBarHelper != null) {
            actionBarHelper.showActionBar();
            actionBarHelper.setActionBarTitle(R.string.card_reset_pin_title);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item triggers back navigation, yet the event still falls through to super, so
        // the base class sees it too.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
