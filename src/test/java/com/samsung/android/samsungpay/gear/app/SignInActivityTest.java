package com.samsung.android.samsungpay.gear.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.app.cardView.CardActivity;
import com.samsung.android.samsungpay.gear.payfw.ShadowSspayImpl;
import com.samsung.android.samsungpay.gear.payfw.WatchHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.PhoneInfo;
import unnamed.ResultNotifier;

/**
 * Sign-in, opened by the start screen when signed out: it asks the user to go on on the phone and,
 * once the phone reports the sign-in, moves on to the card pager. A phone too old for the app gets
 * the not-supported message, whose button closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSspayImpl.class)
public class SignInActivityTest {

    @Test
    public void phoneSignInLeadsToTheCardPager() throws Exception {
        Application app = (Application) WatchHost.setUp();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        app.getSharedPreferences(PhoneInfo.PREFS, Context.MODE_PRIVATE).edit().putInt("os_version", 33).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        Intent open = shadowOf(main).getNextStartedActivity();

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, open).setup().get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, signIn.findViewById(R.id.message_view).getVisibility());

        // the phone reports the sign-in over the link
        app.getSharedPreferences(ResultNotifier.PREFS, Context.MODE_PRIVATE).edit().putBoolean(ResultNotifier.KEY_SIGNED_IN, true).commit();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("SigninFilter").putExtra("SignIn", 1));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CardActivity.class.getName(), shadowOf(signIn).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unsupportedPhoneClosesOnOk() {
        Application app = (Application) WatchHost.setUp();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, new Intent(app, SignInActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((Button) signIn.findViewById(R.id.ok_btn)).performClick();
        assertTrue(signIn.isFinishing());
    }
}
