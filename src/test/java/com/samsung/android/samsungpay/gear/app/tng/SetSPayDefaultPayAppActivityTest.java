/*
 * Plays the system's part in changing the default payment app. With the NFC and host card
 * emulation features on, the screen's start-for-result intent is captured and checked, then
 * answered by first making the named service the payment default in ShadowCardEmulation and then
 * returning RESULT_OK. The screen's report is caught by a receiver on LocalBroadcastManager for
 * DefaultPayAppManager.ACTION_RESULT, the same way any in-app listener would get it.
 */
package com.samsung.android.samsungpay.gear.app.tng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.nfc.cardemulation.CardEmulation;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayHceService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCardEmulation;

import java.util.ArrayList;
import java.util.List;

import unnamed.DefaultPayAppManager;

/**
 * The screen asks the system to make the watch's HCE payment service the default payment app and,
 * when the system answers, tells the app whether it now is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SetSPayDefaultPayAppActivityTest {

    @Test
    public void systemAnswerIsReported() {
        Application app = (Application) WatchHost.setUp();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        // Records each is_default answer in arrival order; an answer without the extra is recorded
        // as false.
        List<Boolean> answers = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(intent.getBooleanExtra("is_default", false));
            }
        }, new IntentFilter(DefaultPayAppManager.ACTION_RESULT));

        SetSPayDefaultPayAppActivity screen = Robolectric.buildActivity(SetSPayDefaultPayAppActivity.class,
                new Intent(app, SetSPayDefaultPayAppActivity.class)).setup().get();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CardEmulation.ACTION_CHANGE_DEFAULT, ask.intent.getAction());
        // The component extra names the service the system is asked to make the default.
        ComponentName service = ask.intent.getParcelableExtra("component");
        assertEquals(SspayHceService.class.getName(), service.getClassName());

        // The default is set before RESULT_OK is delivered, so the system state already matches
        // when the screen answers, and the reported value should be true.
        ShadowCardEmulation.setDefaultServiceForCategory(service, CardEmulation.CATEGORY_PAYMENT);
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, null);
        // LocalBroadcastManager delivers on the main looper, so idling lets the receiver run
        // before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        // Exactly one answer, and it is true, so the result is reported once.
        assertEquals(List.of(true), answers);
    }
}
