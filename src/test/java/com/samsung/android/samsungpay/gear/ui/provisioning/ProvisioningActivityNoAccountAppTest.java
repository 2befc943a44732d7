package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.AccessTokenManager;

/**
 * Provisioning on a phone without the account app (the app then signs in on the account's web
 * page), whose user signed in and signed up before: the intro's account area shows the account.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivityNoAccountAppTest {

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.osp.app.signin");
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();
        // What the web sign-in and the sign-up kept.
        AccessTokenManager.getInstance().setAccessToken("at-4f2a");
        AccessTokenManager.getInstance().setEmail("user@wallet.example");
        AccessTokenManager.getInstance().updateToken("at-4f2a");
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theIntroShowsTheSignedInAccount() throws Exception {
        ProvisioningRun run = ProvisioningRun.start();
        PhoneStandIns.settle();

        assertTrue(run.walk.findViewById(R.id.samsung_account_id_layout).isShown());
        TextView account = run.walk.findViewById(R.id.samsung_account_email);
        assertEquals("user@wallet.example", account.getText().toString());
    }
}
