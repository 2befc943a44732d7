/*
 * Removes a Beijing card whose watch applet holds a balance of 1250, with the refund run in the
 * app. The feature set is fetched first so the refund option shows; the test then walks remove,
 * refund and the account form, and polls the server's recorded requests until the delayed
 * sync-delete call arrives. It checks the server's refund record, the applet's removal from the
 * watch's secure element and the stored card's status reset to UNKNOWN.
 */
package com.samsung.android.samsungpay.gear.china.ui.transitcard.remove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubRequest;
import stubserver.StubServer;
import unnamed.FeatureChecker;
import unnamed.RoomTransitCardRepository;

/**
 * Removing a Beijing card with a refund, which the app runs itself: the balance goes back to the
 * Alipay account the user gives, the server deletes its card and the watch its applet. (A class of
 * its own: the phone is provisioned once per process.)
 */
@RunWith(RobolectricTestRunner.class)
public class TransitRemoveRefundTest {
    /**
     * The AID is the applet installed on the watch and TEMPLATE_ID the key of the stored card;
     * both must belong to the same card for the final check to read the removed card.
     */
    private static final String AID = ChinaServices.BEIJING_AID;
    private static final String TEMPLATE_ID = ChinaServices.BEIJING_TEMPLATE_ID;

    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void refundOfABeijingCardReachesTheServerAndTheCardLeavesTheWatch() throws Exception {
        // The server has to offer the Beijing card before the phone is provisioned with it.
        StubServer.current().china().offerBeijingCard();
        ChinaServices.provisionedChinaPhoneWithTransitCard(AID, "10007510");
        // The refund amount asserted below is this balance, read from the card, not typed by the
        // user.
        ProvisionedPhone.watch().getSecureElement().install(AID, "TRANSIT").balance = 1250;
        // The home screen fetches the feature set, which turns on the card's city and its refund.
        FeatureChecker.getInstance().requestFeatureSet(new FeatureChecker.Callback() {
            @Override
            public void onSuccess(android.os.Bundle bundle) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
        // Settles so the feature set has arrived before the remove screen is built; otherwise the
        // refund option may still be hidden when its visibility is asserted.
        PhoneStandIns.settle();
        Application app = RuntimeEnvironment.getApplication();
        TransitRemoveActivity screen = TransitRemoveActivityTest.openRemoveScreen(AID);
        View refundOption = screen.findViewById(R.id.transit_remove_option_refund);
        assertEquals(View.VISIBLE, refundOption.getVisibility());
        refundOption.performClick();
        screen.findViewById(R.id.transit_next_button).performClick();
        PhoneStandIns.settle();
        screen.findViewById(R.id.transit_refund_next_btn).performClick();
        PhoneStandIns.settle();
        // Once the refund page's Next has run, the account form is the fragment in the card
        // container; its inputs are filled directly.
        TransitRemoveAuthFragment auth = (TransitRemoveAuthFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.transit_card_container);
        auth.accountInput.setText("user@example.cn");
        auth.nameInput.setText("Li Lei");
        auth.nextButton.performClick();
        PhoneStandIns.settle();
        // Lets the services the form started run, which leads to the watch deleting the card.
        ChinaServices.runStarted();
        // The server is asked whether the deletion is synced 8 s after the watch deleted the card.
        for (int i = 0; i < 1500 && !synced(); i++) {
            // Each round moves the main looper's clock 200 ms and sleeps 20 ms so background
            // threads can post; the 8 s delay is passed after 40 rounds, and 1500 rounds cap the
            // wait at 300 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        // Settles once more so work posted after the sync request also completes before the
        // checks.
        PhoneStandIns.settle();

        // The server keeps the refund under the card number that was provisioned.
        JsonObject refund = StubServer.current().china().refundOf("10007510");
        assertEquals(1250, refund.get("amount").getAsInt());
        assertEquals("user@example.cn", refund.get("alipayAccount").getAsString());
        assertTrue(synced());
        assertTrue(ProvisionedPhone.watch().getSecureElement().getInstances().stream().noneMatch(i -> AID.equals(i.aid)));
        TransitCardTemplate stored = new RoomTransitCardRepository(
                TransitCardDatabase.getInstance(app)).load(TEMPLATE_ID).blockingGet();
        // After removal the stored template remains, but its card's status is back to UNKNOWN.
        assertEquals(ETransitCardStatus.UNKNOWN.getValue(), stored.getTransitCard().getCardStatus());
    }

    /**
     * Scans every recorded request in order and returns true at the first path ending in
     * transit/syncDeleteCard; with no such request, or none at all, it returns false.
     */
    private static boolean synced() {
        for (StubRequest r : StubServer.current().requests()) {
            if (r.path.endsWith("transit/syncDeleteCard")) {
                return true;
            }
        }
        return false;
    }
}
