package com.samsung.android.samsungpay.gear.ui;

import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.PaymentOperation;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchPeer;
import stubserver.StubRequest;
import stubserver.StubServer;

/**
 * The home screen hears that the watch's version was synced (the phone's hello was answered with
 * the version of the watch's wallet app), and checks the store for updates of the phone's and the
 * watch's apps.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayMainActivityVersionCheckTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aSyncedWatchVersionStartsTheUpdateCheck() throws Exception {
        ProvisionedPhone.provision();
        WatchPeer watch = ProvisionedPhone.watch();
        ProvisionedPhone.openHome();
        // A tester's phone (the app's update test mode): the check asks the store whatever the
        // server's version table says.
        File marker = new File(Environment.getExternalStorageDirectory(), "Android/obb/go_to_andromeda.test");
        assertTrue(marker.getParentFile().mkdirs() && marker.createNewFile());
        int checksBefore = storeChecks();

        // The watch's wallet app was updated; the phone greets the watch (as it does when the link
        // comes up) and the answer carries the app's version.
        watch.getInfo().appVersion = "2.1.05";
        PaymentOperation.getInstance().sendHello();
        for (int i = 0; i < 10 && storeChecks() == checksBefore; i++) {
            PhoneStandIns.settle();
        }

        assertTrue("the store was not asked", storeChecks() > checksBefore);
    }

    /** The update checks the store stand-in has answered so far. */
    private static int storeChecks() {
        int checks = 0;
        for (StubRequest request : StubServer.current().requests()) {
            if (request.path.equals("stub/updateCheck")) {
                checks++;
            }
        }
        return checks;
    }
}
