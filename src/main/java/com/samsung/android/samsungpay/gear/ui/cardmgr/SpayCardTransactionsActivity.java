/*
 * Hosts the card transactions fragment under the content view, with its own action bar title and
 * background. It adds the fragment once, finishes on the home button, and leaves when the
 * permission status is negative on return from request 3000.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;

import unnamed.ActionBarHelper;
import unnamed.CardTransactionsFragment;
import unnamed.LogUtil;
import unnamed.SpayCommonUtils;

public class SpayCardTransactionsActivity extends SpayBaseActivity {
    public static final String TAG = "SpayCardTransactionsActivity";
    public CardTransactionsFragment transactionsFragment;

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // For this request code the base handler is skipped, and a negative permission status
        // closes the screen through the back action.
        if (requestCode == 3000) {
            if (SpayCommonUtils.getPermissionStatus(this) < 0) {
                onBackPressed();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        // The home button finishes the screen and returns false, not true.
        finish();
        return false;
    }

    public void onCreate(Bundle bundle) {
        String tag = TAG;
        LogUtil.logVerbose(tag, "onCreate()");
        super.onCreate(bundle);
        // The tag looked up equals the one the fragment is added under, so after recreation the
        // fragment manager's restored copy is found and no second one is added; in that case the
        // field stays null.
        if (this.transactionsFragment == null && getSupportFragmentManager().findFragmentByTag(tag) == null) {
            this.transactionsFragment = new CardTransactionsFragment();
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, this.transactionsFragment, "SpayCardTransactionsActivity").commit();
        }
        ActionBarHelper actionBarHelper = getActionBarHelper();
        if (actionBarHelper != null) {
            actionBarHelper.setActionBarTitle(R.string.card_transactions);
            actionBarHelper.setBackgroundRes(R.color.winset_theme_background_color);
        }
    }

    public void onDestroy() {
        LogUtil.logVerbose(TAG, "onDestroy()");
        super.onDestroy();
        // Cleared after the base teardown so the fragment is not held past this activity.
        this.transactionsFragment = null;
    }
}
