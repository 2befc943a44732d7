package com.samsung.android.samsungpay.gear.solaris.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.common.lockpolicy.SolarisLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.SolarisApi;
import unnamed.ActivityClassProvider;
import unnamed.LockPolicyManager;

/**
 * Add money shows the account's IBAN to transfer to and copies it; like every account screen it
 * closes when the unlocked half hour of the lock policy ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisAddMoneyActivityTest {
    /**
     * Account opened in setUp; the tests read its iban as the expected text and clipboard content.
     */
    private SolarisApi.Account account;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        account = person.accounts.values().iterator().next();
        SolarisPhone.signIn(person);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void showsAndCopiesTheAccountIban() throws InterruptedException {
        SolarisAddMoneyActivity screen = open();
        assertEquals(account.iban, screen.binding.accountIban.getText().toString().replace(" ", ""));
        assertEquals("Erika Mustermann", screen.binding.accountName.getText().toString());

        screen.binding.copyLink.performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy link puts the IBAN without spaces as the first item of the primary clip.
        assertEquals(account.iban, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theScreenClosesWhenTheUnlockedHalfHourEnds() throws InterruptedException {
        SolarisAddMoneyActivity screen = open();
        // The password unlock on the lock screen, as requireUnlock opens it.
        SolarisLockActivity lock = SolarisPhone.open(SolarisLockActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SolarisLockActivity.class)).get();
        // The lock screen starts the password check for a result; feeding RESULT_OK back plays a
        // user who passes it.
        Intent password = shadowOf(lock).getNextStartedActivityForResult().intent;
        shadowOf(lock).receiveResult(password, Activity.RESULT_OK, null);
        PhoneStandIns.settle();
        // Once the result is handled, the lock policy is off, which starts the unlocked half hour.
        assertFalse(LockPolicyManager.isLockEnabled());

        // 29 minutes is still inside the 30-minute window, so the screen must not be finishing
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertFalse(screen.isFinishing());
        // Two more minutes make 31, past the window: the lock comes back on and the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertTrue(LockPolicyManager.isLockEnabled());
        assertTrue(screen.isFinishing());
    }

    private SolarisAddMoneyActivity open() throws InterruptedException {
        // As the card detail's add money button builds it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                ActivityClassProvider.getSolarisAddMoneyActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        SolarisAddMoneyActivity screen = SolarisPhone.open(SolarisAddMoneyActivity.class, intent).get();
        // The account comes from the bank's stand-in over the loopback: wait for it, not a fixed time.
        for (int i = 0; i < 10 && screen.binding.accountIban.getText().length() == 0; i++) {
            PhoneStandIns.settle();
        }
        return screen;
    }
}
