/*
 * Builds SimpleWebViewActivity from an intent whose "bundle" extra holds a title and HTML content.
 * It then checks the activity's title and the page last loaded into its web view.
 */
package com.samsung.android.samsungpay.gear.ui.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

/** A policy opened from the terms list: its title on the screen, its text in the web view. */
@RunWith(RobolectricTestRunner.class)
public class SimpleWebViewActivityTest {

    @Test
    public void showsThePolicyItWasGiven() {
        // What AbstractTncFragment.createPolicyIntent sends.
        Bundle policy = new Bundle();
        // The title and content keys are the only two entries put in the bundle this screen reads.
        policy.putString("title", "Privacy notice");
        policy.putString("content", "<p>We keep your card data on the watch.</p>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimpleWebViewActivity.class)
                .putExtra("bundle", policy);

        SimpleWebViewActivity screen = Robolectric.buildActivity(SimpleWebViewActivity.class, intent).setup().get();

        assertEquals("Privacy notice", screen.getTitle().toString());
        // The loaded data is Base64-decoded before the check, so the text only matches if the page
        // reached the web view Base64-encoded.
        String page = new String(Base64.decode(shadowOf(screen.webView).getLastLoadData().data, Base64.DEFAULT),
                StandardCharsets.UTF_8);
        // The page is the failure message, so a mismatch prints what was loaded; contains lets the
        // content sit inside further markup.
        assertTrue(page, page.contains("We keep your card data on the watch."));
    }
}
