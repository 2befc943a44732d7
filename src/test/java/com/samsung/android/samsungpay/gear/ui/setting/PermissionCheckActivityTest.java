/*
 * Opens the overlay permission screen by its component name and checks what it shows: a
 * description that contains the app's name, a hidden OK button, and a link. Clicking the link's
 * span must start the system's app details settings for this package. Every test starts from a
 * fresh phone and resets it afterwards.
 */
package com.samsung.android.samsungpay.gear.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The overlay permission explained: nothing in the app opens this screen, so it is opened by its
 * component as the manifest declares it; its link opens the system's details page of this app.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckActivityTest {

    @Before
    public void setUp() {
        // Each test starts from a fresh phone.
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        // Resets the phone after every test.
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void linkOpensTheAppDetailsSettings() {
        Intent open = new Intent().setClassName(RuntimeEnvironment.getApplication(), PermissionCheckActivity.class.getName());
        // A non-null resolution shows the manifest declares the activity under this class name.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        PermissionCheckActivity screen = Robolectric.buildActivity(PermissionCheckActivity.class, open).setup().get();

        TextView description = screen.findViewById(R.id.tv_system_alert_window);
        // The description must contain the app's name from resources.
        assertTrue(description.getText().toString().contains(screen.getString(R.string.app_name)));
        // The OK button is hidden on this screen.
        assertEquals(View.GONE, screen.findViewById(R.id.btn_ok).getVisibility());

        TextView link = screen.findViewById(R.id.tv_manage_settings);
        Spanned text = (Spanned) link.getText();
        // The link text must be a Spanned that holds a clickable span; spans[0] below throws if
        // there is none.
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        // The first clickable span covers exactly the word "Settings", taken from the span's start
        // and end offsets.
        assertEquals("Settings", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        // The span's onClick is called directly with the link view, as a tap on that word would
        // call it.
        spans[0].onClick(link);

        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The data is "package:" followed by this app's package, so settings opens this app's
        // page.
        assertEquals("package:" + screen.getPackageName(), settings.getDataString());
    }
}
