package com.samsung.android.samsungpay.gear.ui.independent;

import static org.junit.Assert.assertTrue;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.GearHelloDispatcher;
import unnamed.GearPreferences;

/**
 * "About the watch" closed before the watch answers its hello: the late answer shows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutGearActivityClosedTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aWatchAnswerAfterTheScreenClosedShowsNoDialog() throws InterruptedException {
        ProvisionedPhone.provision();
        // The watch's platform is below the minimum: its answer asks for the critical update.
        GearPreferences.getInstance().setGearInfoForHm("4.0.0", "", "", "", "", "", "", "", "");
        GearPreferences.getInstance().setMinimumGearPlatformVersion("99.0.0");
        // Another hello is out, so the screen's hello waits for that one's answer.
        GearHelloDispatcher.HelloCallback other = new GearHelloDispatcher.HelloCallback() {
            @Override
            public void onSuccess(Object msg) {
            }

            @Override
            public void onFail(String msg) {
            }
        };
        GearHelloDispatcher.getInstance().registerCallback(other);
        ActivityController<AboutGearActivity> controller = Robolectric.buildActivity(AboutGearActivity.class).setup();
        controller.pause().stop().destroy();
        GearHelloDispatcher.getInstance().sendHello(null);
        PhoneStandIns.settle();

        assertTrue(controller.get().dialog == null || !controller.get().dialog.isShowing());
    }
}
