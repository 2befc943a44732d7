package com.samsung.android.samsungpay.gear.solaris.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.common.lockpolicy.SolarisLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.SolarisApi;
import unnamed.ActivityClassProvider;
import unnamed.LockPolicyManager;
import unnamed.SolarisPreferences;

/**
 * Withdraw from the account information screen: the amount is typed, the lock screen asks for the
 * account password, and only after it passes does the payout reach the bank; with the wallet
 * provisioned, the bank reads the encrypted payout and takes the amount off the balance.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisWithDrawActivityTest {
    /**
     * Account opened in setUp; tests read its id for the payout path and its balance in cents.
     */
    private SolarisApi.Account account;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 30000, 10000);
        account = person.accounts.values().iterator().next();
        account.referenceIban = "DE02120300000000202051";
        account.referenceBankName = "Example Bank";
        SolarisPhone.signIn(person);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void withdrawPaysOutAfterThePasswordUnlock() throws Exception {
        SolarisPhone.provisionWallet();
        SolarisWithDrawActivity withdraw = openWithdraw();
        // Typed digits count in cents: "5000" is 50.00, which takes the balance from 30000 to
        // 25000 below.
        withdraw.dataBinding.amountInput.setText("5000");
        withdraw.dataBinding.withdrawButton.performClick();

        // The lock screen, then the account app's password check, which the user passes.
        Intent lockIntent = shadowOf(withdraw).getNextStartedActivity();
        SolarisLockActivity lock = SolarisPhone.open(SolarisLockActivity.class, lockIntent).get();
        Intent password = shadowOf(lock).getNextStartedActivityForResult().intent;
        shadowOf(lock).receiveResult(password, Activity.RESULT_OK, null);
        PhoneStandIns.settle();
        // A passed password check makes the lock screen finish with RESULT_OK.
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // The balance is still untouched: the lock result has not yet reached the withdraw screen,
        // so no payout has been sent.
        assertEquals(30000, account.balance);

        // Feeding the lock screen's OK back to the withdraw screen is what sends the payout.
        shadowOf(withdraw).receiveResult(lockIntent, Activity.RESULT_OK, null);
        PhoneStandIns.settle();
        // Unlocked for the next 30 minutes, and the payout has gone to the bank.
        assertFalse(LockPolicyManager.isLockEnabled());
        assertEquals(1, SolarisPhone.requestsTo("POST", payoutPath()));
        assertEquals(25000, account.balance);
    }

    @Test
    public void refusedUnlockSendsNothingAndAmountsAreCappedAtTheAvailableBalance() throws InterruptedException {
        SolarisWithDrawActivity withdraw = openWithdraw();
        // 300.00 on the account, 100.00 of it held back: at most 200.00.
        assertEquals("EUR 200.00", withdraw.dataBinding.availableAmountText.getText().toString());
        withdraw.dataBinding.amountInput.setText("90000");
        // An amount over the available balance is rewritten to the cap in the input itself.
        assertEquals("EUR 200.00", withdraw.dataBinding.amountInput.getText().toString());

        withdraw.dataBinding.withdrawButton.performClick();
        Intent lockIntent = shadowOf(withdraw).getNextStartedActivity();
        assertEquals(SolarisLockActivity.class.getName(), lockIntent.getComponent().getClassName());
        // RESULT_CANCELED plays a refused unlock.
        shadowOf(withdraw).receiveResult(lockIntent, Activity.RESULT_CANCELED, null);
        PhoneStandIns.settle();

        assertEquals(0, SolarisPhone.requestsTo("POST", payoutPath()));
        assertEquals(30000, account.balance);
        // After a refusal the button is enabled again and the screen stays, so the user can retry.
        assertTrue(withdraw.dataBinding.withdrawButton.isEnabled());
        assertFalse(withdraw.isFinishing());
    }

    private String payoutPath() {
        return "persons/" + SolarisPreferences.getInstance().getPersonId() + "/accounts/" + account.id + "/payout";
    }

    /** From the account information screen's withdraw button, as the user opens it. */
    private SolarisWithDrawActivity openWithdraw() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                ActivityClassProvider.getSolarisAccountInformationActivityClass());
        SolarisAccountInformationActivity info =
                SolarisPhone.open(SolarisAccountInformationActivity.class, intent).get();
        PhoneStandIns.settle();
        info.binding.withdrawButton.performClick();
        ShadowActivity.IntentForResult next = shadowOf(info).getNextStartedActivityForResult();
        // Withdraw is started for a result with REQUEST_WITHDRAW, so the information screen gets
        // its outcome back.
        assertEquals(SolarisAccountInformationActivity.REQUEST_WITHDRAW, next.requestCode);
        SolarisWithDrawActivity withdraw = SolarisPhone.open(SolarisWithDrawActivity.class, next.intent).get();
        PhoneStandIns.settle();
        return withdraw;
    }
}
