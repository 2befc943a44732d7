package com.samsung.android.samsungpay.gear.ui.provisioning;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Provisioning's sign-in branch: with no account signed in on the phone, the walk asks the account
 * app for its sign-in; when the user backs out of it, the walk stops there (no terms screen) and
 * Start is offered again, and tapping it asks for the sign-in once more.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningActivitySignInTest {
    private static final Predicate<Intent> SIGN_IN =
            i -> "com.msc.action.samsungaccount.SIGNIN_POPUP".equals(i.getAction());

    @Before
    public void setUpStandIns() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDownStandIns() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void cancelledSignInStopsTheWalkAndStartAsksAgain() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).removeAllAccounts();

        ProvisioningRun run = ProvisioningRun.start();
        Intent signIn = run.walkUntil(SIGN_IN, 30);
        assertNotNull("the account app's sign-in was not asked for", signIn);

        shadowOf(run.walk).receiveResult(signIn, Activity.RESULT_CANCELED, null);
        PhoneStandIns.settle();
        assertNull(shadowOf(run.walk).getNextStartedActivity());
        View start = run.walk.findViewById(R.id.start_button);
        assertTrue(start.isShown() && start.isEnabled());

        start.performClick();
        PhoneStandIns.settle();
        assertTrue(SIGN_IN.test(shadowOf(run.walk).getNextStartedActivity()));
    }
}
