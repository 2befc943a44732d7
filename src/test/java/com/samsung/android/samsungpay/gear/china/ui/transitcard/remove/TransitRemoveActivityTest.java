/*
 * Drives the removal of a provisioned transit card with a refund through its screens.
 * openRemoveScreen, which TransitRemoveRefundTest also calls, sends the watch's reload notice for
 * the card, builds the card screen from the intent the app starts, clears the starts queued so
 * far, opens the remove screen, checks that it resolves to TransitRemoveActivity and builds it.
 * The test registers an activity with a launcher filter for the issuer's package, picks the refund
 * option, taps Next and expects the next started activity to be exactly that component.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.ui.transitcard.detail.TransitInfoActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


/**
 * Removing a Lingnan card with a refund: from the card screen, the remove screen's refund option
 * hands the user over to the card issuer's own app, which runs the refund.
 */
@RunWith(RobolectricTestRunner.class)
public class TransitRemoveActivityTest {
    /**
     * The same AID is provisioned and then named in the watch's notice; if the two differ, the
     * card screen has no card to show.
     */
    private static final String AID = ChinaServices.TRANSIT_AID;

    @Before
    public void setUp() {
        // Sends the screens' log output to standard output, so it appears beside the test's own
        // output.
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
    }

    /**
     * JUnit runs this after every test, failing ones included, so each fresh phone from setUp is
     * torn down.
     */
    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void refundOfALingnanCardOpensTheIssuersApp() throws Exception {
        // The card number is only an identifier for the provisioned card; nothing below reads it
        // back.
        ChinaServices.provisionedChinaPhoneWithTransitCard(AID, "88001234");
        Application app = RuntimeEnvironment.getApplication();
        // The issuer's app is installed on the phone.
        ComponentName issuerApp = new ComponentName("com.lingnanpass", "com.lingnanpass.MainActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(issuerApp);
        // A lookup of a package's launcher activity matches MAIN with LAUNCHER, so the activity
        // alone isn't enough; this filter makes the component resolvable as the package's entry
        // point.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(issuerApp, launcher);
        TransitRemoveActivity screen = openRemoveScreen(AID);
        // The refund option has to be selected before Next, which acts on whichever option is
        // chosen.
        screen.findViewById(R.id.transit_remove_option_refund).performClick();
        screen.findViewById(R.id.transit_next_button).performClick();

        Intent handOver = shadowOf(app).getNextStartedActivity();
        assertNotNull(handOver);
        // Checks the exact component, so an intent that only names the package or resolves to some
        // other activity fails.
        assertEquals(issuerApp, handOver.getComponent());
    }

    /** The watch's "reload transit" request opens the card's screen, whose remove action opens the remove screen. */
    static TransitRemoveActivity openRemoveScreen(String aid) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Drawing over other apps is allowed, so the watch's notice may open a screen on the
        // phone.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        ProvisionedPhone.watch().notice("LAUNCH_APP",
                new JSONObject().put("reason", "cn_reload_transit").put("aid", aid));
        // Lets the notice be handled before the started activity is read; without it the queue may
        // still be empty.
        PhoneStandIns.settle();
        // setup() takes the card screen through create, start and resume, as a real launch would.
        TransitInfoActivity info = Robolectric.buildActivity(TransitInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        ChinaServices.runStarted();
        // With the reload reason the card screen also starts the top-up screen (see
        // TransitTopUpActivityTest); clearing the queue keeps that intent from being read as the
        // remove screen's.
        shadowOf(app).clearNextStartedActivities();

        info.startRemoveView();
        Intent remove = shadowOf(info).getNextStartedActivity();
        // Resolves the intent through the package manager, so an implicit intent passes as long as
        // it reaches the remove screen.
        assertEquals(TransitRemoveActivity.class.getName(),
                app.getPackageManager().resolveActivity(remove, 0).activityInfo.name);
        TransitRemoveActivity screen = Robolectric.buildActivity(TransitRemoveActivity.class, remove).setup().get();
        ChinaServices.runStarted();
        return screen;
    }
}
