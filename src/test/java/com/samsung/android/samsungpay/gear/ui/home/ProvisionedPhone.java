package com.samsung.android.samsungpay.gear.ui.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.AcceptSamsungPayTnCActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ESEDataCheckActivity;
import com.samsung.android.samsungpay.gear.ui.provisioning.ProvisioningActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.samsung.android.sdk.accessory.SAAgentV2;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.PropertyStore2;
import unnamed.StatusCodes;

/**
 * A phone on which the wallet was provisioned: the fresh phone of PhoneStandIns, and provisioning
 * walked to its end the way ProvisioningWalkTest walks it (the user taps Start and agrees to the
 * terms; the eSE data check, which runs for the China service only, hands back OK). provision()
 * gives the launcher's provisioning.done intent. After it, the launcher opens the home screen
 * (openHome); watchHoldsCard puts a card on the watch, which the app syncs when the watch's wallet
 * greets it.
 */
public final class ProvisionedPhone {
    private ProvisionedPhone() {
    }

    public static Intent provision() throws InterruptedException {
        return provision(null);
    }

    /** As provision(), with a watch sold in the given country (its enabler reports the country code). */
    public static Intent provision(String watchCountry) throws InterruptedException {
        // Screens get activity contexts with a display, as on a device (the home tile reads the
        // display's cutout).
        System.setProperty("robolectric.createActivityContexts", "true");
        PhoneStandIns.setUpFreshPhone();
        watch().getInfo().countryCode = watchCountry;
        ActivityController<SpayMainActivity> launcher =
                Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent provisioning = shadowOf(launcher.get()).getNextStartedActivity();
        assertEquals(ProvisioningActivity.class.getName(), provisioning.getComponent().getClassName());
        Activity walk = Robolectric.buildActivity(ProvisioningActivity.class, provisioning).setup().get();
        for (int round = 0; round < 30; round++) {
            PhoneStandIns.settle();
            Intent next = shadowOf(walk).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                View start = walk.findViewById(R.id.start_button);
                if (start != null && start.isShown() && start.isEnabled()) {
                    start.performClick();
                }
            } else if (SpayMainActivity.class.getName().equals(next.getComponent().getClassName())) {
                launcher.pause().stop().destroy();
                return next;
            } else if (ESEDataCheckActivity.class.getName().equals(next.getComponent().getClassName())) {
                shadowOf(walk).receiveResult(next, Activity.RESULT_OK, null);
            } else {
                runForResult(walk, next);
            }
        }
        throw new AssertionError("provisioning did not end");
    }

    private static void runForResult(Activity walk, Intent intent) throws InterruptedException {
        Class<? extends Activity> type;
        try {
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        PhoneStandIns.settle();
        if (screen instanceof AcceptSamsungPayTnCActivity) {
            screen.findViewById(R.id.agree_area_checkbox).performClick();
            screen.findViewById(R.id.next).performClick();
            PhoneStandIns.settle();
        }
        ShadowActivity shadow = shadowOf(screen);
        shadowOf(walk).receiveResult(intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    public static WatchPeer watch() {
        return (WatchPeer) SAAgentV2.getAttachedPeer();
    }

    /**
     * A card was registered through this phone earlier: the watch holds it active, and the
     * registration's done step raised the stage to done (RegDoneFragment). The watch's wallet
     * greets the phone, which finds the new card list and syncs it.
     */
    public static WatchWallet.Card watchHoldsCard(String brand, String name, String lastFour) throws InterruptedException {
        WatchWallet.Card card = watch().getWallet().addActiveCard(brand, name, lastFour);
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_DONE);
        watch().hello();
        PhoneStandIns.settle();
        return card;
    }

    /** The watch tells the phone the features it supports (its GET_FUNCTION_LIST request). */
    public static void watchSupports(String... features) throws Exception {
        org.json.JSONArray list = new org.json.JSONArray();
        for (String feature : features) {
            list.put(feature);
        }
        watch().request("GET_FUNCTION_LIST", new org.json.JSONObject().put("count", features.length).put("features", list));
        PhoneStandIns.settle();
    }

    /** The user opens the app from the launcher. */
    public static SpayMainActivity openHome() throws InterruptedException {
        SpayMainActivity home = Robolectric.buildActivity(SpayMainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        PhoneStandIns.settle();
        return home;
    }
}
