package com.samsung.android.samsungpay.gear.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import com.samsung.android.samsungpay.gear.app.cardView.CardActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNfcAdapter;

import java.lang.reflect.Field;
import java.util.List;

import unnamed.CardManager;
import unnamed.PayServiceInitializer;
import unnamed.ResultNotifier;

/**
 * Puts cards where the watch app reads them, as the phone's card sync does (no sync code in this
 * tree): into the watch's card store and the payment framework's cards; and opens the card pager
 * the way the watch app's start does (NFC on).
 */
public final class WatchCards {

    public static CardInfo put(String tokenId, String enrollmentId, String name) throws Exception {
        CardInfo card = new CardInfo();
        card.setTokenId(tokenId);
        card.setEnrollmentId(enrollmentId);
        card.setCardName(name);
        card.setCardLastFour("4321");
        card.setStatusByName("ACTIVE");
        store().add(card);
        ShadowSspayImpl.cards.add(tokenId);
        return card;
    }

    /** Test methods of a class share the card store; each ends with none. */
    public static void clear() throws Exception {
        store().clear();
        ShadowSspayImpl.cards.clear();
    }

    @SuppressWarnings("unchecked")
    private static List<CardInfo> store() throws Exception {
        Field cards = CardManager.class.getDeclaredField("mCards");
        cards.setAccessible(true);
        return (List<CardInfo>) cards.get(CardManager.getInstance());
    }

    /** The watch app's start (NFC on, framework bound, signed in); the card pager it opens, laid out. */
    public static CardActivity openPager() throws Exception {
        Application app = (Application) WatchHost.setUp();
        // NFC on: the system reports it, the framework process's receiver starts the framework
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        app.sendBroadcast(new Intent(NfcAdapter.ACTION_ADAPTER_STATE_CHANGED).putExtra(NfcAdapter.EXTRA_ADAPTER_STATE, NfcAdapter.STATE_TURNING_ON));
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        // the watch app's process binds the payment framework
        Intent bind = new Intent(app, SspayService.class);
        IBinder binder = Robolectric.buildService(SspayService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SspayService.class), binder);
        PayServiceInitializer.initialize();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();

        CardActivity pager = Robolectric.buildActivity(CardActivity.class, open).setup().get();
        View screen = pager.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(450, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 450, 450);
        shadowOf(Looper.getMainLooper()).idle();
        return pager;
    }
}
