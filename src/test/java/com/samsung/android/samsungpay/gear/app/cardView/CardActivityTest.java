package com.samsung.android.samsungpay.gear.app.cardView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.MainActivity;
import com.samsung.android.samsungpay.gear.china.app.OpenOnPhoneActivity;
import com.samsung.android.samsungpay.gear.common.provider.WearableProviderManager;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.SspayService;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.stream.Collectors;

import standin.watch.WatchPeer;
import unnamed.PayServiceInitializer;
import unnamed.ResultNotifier;

/**
 * The card pager the start screen opens: its add card page asks the phone to add a card (over the
 * accessory link) and hands over to the "continue on your phone" screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class CardActivityTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void addCardPageAsksThePhoneToAddACard() throws Exception {
        WatchPeer peer = (WatchPeer) SAAgentV2.getAttachedPeer();
        WearableProviderManager.getInstance().findPeers();
        PhoneStandIns.settle();
        Application app = (Application) WatchHost.setUp();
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
        RecyclerView pages = (RecyclerView) ((ViewPager2) pager.findViewById(R.id.viewPager)).getChildAt(0);
        pages.findViewHolderForAdapterPosition(0).itemView.performClick();
        PhoneStandIns.settle();

        List<String> requests = peer.receivedMessages().stream().filter(m -> m.contains("add_card")).collect(Collectors.toList());
        assertEquals(String.valueOf(peer.receivedMessages()), 1, requests.size());
        assertEquals(OpenOnPhoneActivity.class.getName(), shadowOf(pager).getNextStartedActivity().getComponent().getClassName());
        assertTrue(pager.isFinishing());
    }
}
