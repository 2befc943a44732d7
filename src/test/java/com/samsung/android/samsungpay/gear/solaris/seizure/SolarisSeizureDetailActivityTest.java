package com.samsung.android.samsungpay.gear.solaris.seizure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisDeviceBindActivity;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.SolarisApi;
import unnamed.DeeplinkRouter;
import unnamed.FeatureFlags;
import unnamed.ServiceLocator2;

/**
 * A seizure notice opened from its notification's deep link (subAction=seizure): the screen loads
 * the seizure from the bank, shows it under the holder's name and marks it read at the bank.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisSeizureDetailActivityTest {
    private SolarisApi.Account account;

    @Before
    public void setUp() {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 10000, 0);
        account = person.accounts.values().iterator().next();
        SolarisPhone.signIn(person);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void seizureDeepLinkShowsTheSeizureAndMarksItRead() throws InterruptedException {
        SolarisApi.Seizure seizure = account.serveSeizure("Amtsgericht Berlin", "Example GmbH",
                "DE02100100100006820101", "Erika Mustermann", 123456);

        Intent intent = deepLink(new DeeplinkRouter.DeeplinkUrlBuilder("seizure").setMessageId(seizure.id).build());
        assertEquals(SolarisSeizureDetailActivity.class.getName(), intent.getComponent().getClassName());
        SolarisSeizureDetailActivity screen = SolarisPhone.open(SolarisSeizureDetailActivity.class, intent).get();
        PhoneStandIns.settle();

        assertTrue(screen.binding.titleView.getText().toString().endsWith("Mustermann"));
        assertEquals(android.view.View.GONE, screen.binding.loadingView.getVisibility());
        assertFalse(screen.isFinishing());
        assertNotNull(seizure.readAt);
    }

    @Test
    public void deepLinksOpenOnlyWhatTheyName() {
        // Unknown or missing sub-actions open nothing.
        assertNull(deepLink("gearsamsungpay://launch?action=solaris&subAction=unknown"));
        assertNull(deepLink("gearsamsungpay://launch?action=solaris"));
        Intent messages = deepLink(new DeeplinkRouter.DeeplinkUrlBuilder("messages").setMessageId("m1").build());
        assertEquals("com.samsung.android.samsungpay.gear.solaris.message.SolarisAccountMessageDetailActivity",
                messages.getComponent().getClassName());
        assertEquals("m1", messages.getStringExtra("extra_message_id"));
        assertEquals("deeplink", messages.getStringExtra("extra_parse_from"));
        // The account detail link needs a registered Solaris card.
        assertNull(deepLink(new DeeplinkRouter.DeeplinkUrlBuilder("detail").build()));
        // The fraud link opens the card detail of the home screen with the fraud case.
        Intent fraud = deepLink(new DeeplinkRouter.DeeplinkUrlBuilder("fraud").setMessageId("f1").build());
        assertEquals(SpayMainActivity.class.getName(), fraud.getComponent().getClassName());
        assertEquals("f1", fraud.getStringExtra("fraud_id"));
        // The device unbinding link opens the device binding only while its feature is on.
        String unbind = new DeeplinkRouter.DeeplinkUrlBuilder("deviceunbind").build();
        assertNull(deepLink(unbind));
        FeatureFlags.setFeatureList(new ArrayList<>(Arrays.asList("FEATURE_ENABLE_GLOBAL_DEVICE_BINDING_SOLARIS_TEST")));
        assertEquals(SolarisDeviceBindActivity.class.getName(), deepLink(unbind).getComponent().getClassName());
    }

    /** The Solaris module's deep link parsing, as the app's deep link entry hands it on. */
    private static Intent deepLink(String url) {
        return ServiceLocator2.getSolarisInterface().parseDeeplink(Uri.parse(url), null);
    }
}
