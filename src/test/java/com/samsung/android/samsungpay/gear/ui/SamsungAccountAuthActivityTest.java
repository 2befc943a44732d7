package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.AccessTokenProvider;
import unnamed.CommonPreferences;
import unnamed.FmmPushHandler;

/**
 * Unlocking the app after Find My Mobile locked it: the lock's push locks the app, the home screen
 * hands over to the account check (type 3), the account's password is confirmed, the server
 * releases the lock and the launcher starts again.
 */
@RunWith(RobolectricTestRunner.class)
public class SamsungAccountAuthActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theConfirmedAccountReleasesTheRemoteLock() throws Exception {
        ProvisionedPhone.provision();
        // The watch supports Find My Mobile's lock.
        ProvisionedPhone.watchSupports("FMM_LOCK");
        Application app = RuntimeEnvironment.getApplication();
        String dmid = CommonPreferences.getInstance().getSamsungPayDeviceMasterId();
        StubStore.AppLock lock = StubServer.current().store().lockApp(dmid);
        // Find My Mobile's push, as the push service hands it to the app.
        new FmmPushHandler().doPushProcessFMM(app, "REQUEST_APP_LOCK_BY_FMM", lock.execId, dmid);
        PhoneStandIns.settle();
        assertTrue(lock.applied);

        SpayMainActivity home = ProvisionedPhone.openHome();
        Intent lockScreen = shadowOf(home).getNextStartedActivity();
        assertEquals(SamsungAccountAuthActivity.class.getName(), lockScreen.getComponent().getClassName());
        assertEquals(3, lockScreen.getIntExtra("com.samsung.android.samsungpay.gear.ui.SamsungAccountAuthActivity.authType", 0));

        SamsungAccountAuthActivity auth = Robolectric.buildActivity(SamsungAccountAuthActivity.class, lockScreen).setup().get();
        auth.findViewById(R.id.verify_button).performClick();
        PhoneStandIns.settle();
        ShadowActivity.IntentForResult confirm = shadowOf(auth).getNextStartedActivityForResult();
        assertNotNull("the account's password check was not asked", confirm);
        // The account app confirms the password.
        shadowOf(auth).receiveResult(confirm.intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();

        assertTrue(lock.released);
        assertTrue(AccessTokenProvider.getInstance().isTemporarilyUnlocked());
        Intent launcher = shadowOf(auth).getNextStartedActivity();
        assertEquals(SpayMainActivity.class.getName(), launcher.getComponent().getClassName());
        assertTrue(auth.isFinishing());
    }
}
