/*
 * Sends the account sign-out broadcast under different stored states. With a master id set and a
 * card in the database, the database file is deleted, a reset status is recorded and an alarm is
 * set whose intent opens SpayMainActivity. With no master id nothing starts, nor does a change
 * broadcast while a recent reset is marked running. The shared singletons are set back before each
 * test.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.common.util.ResetUtil;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.provider.controller.SPaySQLiteOpenHelper;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.CommonPreferences;
import unnamed.CommonPreferences2;
import unnamed.PropertyStore2;

/** The phone's account signed out: a wallet user's data are wiped and the app starts again. */
@RunWith(RobolectricTestRunner.class)
public class SASignOutBroadcastReceiverTest {
    /**
     * The action the receiver gets when the account has signed out.
     */
    private static final String SIGNED_OUT = "com.samsung.account.SAMSUNGACCOUNT_SIGNOUT_COMPLETED";

    /**
     * The preference singletons and ResetUtil's static fields live for the whole process, so both
     * tests start from these same values.
     */
    @Before
    public void noResetYet() {
        // The two cases share the process's stores.
        CommonPreferences.getInstance().setSamsungPayMasterId("");
        CommonPreferences2.getInstance().setSamsungAccountSignOut(0);
        // The second test sets 1 here, together with a recent lastResetTime, to mark a reset as
        // running.
        CommonPreferences2.getInstance().setResetProcess(2);
        ResetUtil.isDataResetInProgress = false;
    }

    @Test
    public void signOutResetsTheWalletAndRestartsTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        CommonPreferences.getInstance().setSamsungPayMasterId("master-1");
        CardInfoVO card = new CardInfoVO("enr-so");
        card.cardName = "Travel card";
        // Adding a card creates the database file, so its later absence shows the wipe took place.
        SpayCardManager.getInstance().addCard(card);
        assertTrue(app.getDatabasePath(SPaySQLiteOpenHelper.NAME).exists());

        app.sendBroadcast(new Intent(SIGNED_OUT));
        // Delivers the broadcast and runs the work it posts to the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(app.getDatabasePath(SPaySQLiteOpenHelper.NAME).exists());
        assertEquals(5, PropertyStore2.getInstance().getDataResetStatus());
        // The restart is the next scheduled alarm; its PendingIntent's saved intent must name
        // SpayMainActivity.
        ShadowAlarmManager.ScheduledAlarm restart =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(SpayMainActivity.class.getName(),
                shadowOf(restart.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void noResetWithoutAWalletUserOrWhileOneIsRunning() {
        Application app = RuntimeEnvironment.getApplication();
        // Not a wallet user: nothing to wipe.
        app.sendBroadcast(new Intent(SIGNED_OUT));
        shadowOf(Looper.getMainLooper()).idle();
        // With an empty master id, the receiver starts no reset.
        assertFalse(ResetUtil.isDataResetInProgress);

        // A reset started a moment ago is still running: the account change waits for it.
        CommonPreferences.getInstance().setSamsungPayMasterId("master-2");
        CommonPreferences2.getInstance().setResetProcess(1);
        ResetUtil.lastResetTime = System.currentTimeMillis();
        // A different action from sign-out, sent while a reset marked as just started is still
        // running.
        app.sendBroadcast(new Intent("com.samsung.android.samsungpay.gear.action.SA_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        // The flag stays false: the change waits, so no second reset is begun.
        assertFalse(ResetUtil.isDataResetInProgress);
    }
}
