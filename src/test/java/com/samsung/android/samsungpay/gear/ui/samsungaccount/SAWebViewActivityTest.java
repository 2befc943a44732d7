/*
 * Makes the active network report internet, then opens the account web view screen for sign-in. It
 * checks that the web view loaded the sign-in page and that the cancel button row shows. It then
 * sends the page's close redirect to the web view client and expects the screen to end as
 * cancelled.
 */
package com.samsung.android.samsungpay.gear.ui.samsungaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;

import com.samsung.android.samsungpay.gear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Sign-in on a phone without the account service: the account's sign-in page opens in the web
 * view with a cancel button, and the page's "close" redirect ends the screen as cancelled.
 */
@RunWith(RobolectricTestRunner.class)
public class SAWebViewActivityTest {

    @Test
    public void signInPageOpensAndItsCloseRedirectCancels() {
        // The phone is online (the screen checks it first).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The new capabilities start empty; only the internet capability is added.
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attached to the active network, which the screen reads when it checks connectivity.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), online);
        Intent signIn = new Intent(RuntimeEnvironment.getApplication(), SAWebViewActivity.class).putExtra("request_type", 1);

        // setup() runs create, start and resume, so the URL has been handed to the web view by the
        // time it returns.
        SAWebViewActivity screen = Robolectric.buildActivity(SAWebViewActivity.class, signIn).setup().get();

        // The loaded URL is also the assertion message, so a failure shows what was loaded.
        assertTrue(shadowOf(screen.webView).getLastLoadedUrl(),
                shadowOf(screen.webView).getLastLoadedUrl().startsWith("https://account.samsung.com/accounts/paywatch/signInGate?"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dialog_button_layout).getVisibility());

        // The client is called directly; the shadow web view does not navigate, so this is how the
        // redirect reaches the screen.
        shadowOf(screen.webView).getWebViewClient()
                .shouldOverrideUrlLoading(screen.webView, "https://account.samsung.com/accounts/paywatch/signInGate?close=true");
        assertTrue(screen.isFinishing());
        // Ending with RESULT_CANCELED tells the caller that sign-in was cancelled.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
