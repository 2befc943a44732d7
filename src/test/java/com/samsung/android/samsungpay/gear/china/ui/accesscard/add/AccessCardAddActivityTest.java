package com.samsung.android.samsungpay.gear.china.ui.accesscard.add;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.nfc.NfcAdapter;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.detail.AccessCardInfoActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;

import standin.watch.WatchSecureElement;
import unnamed.AccessCardCloneFragment;
import unnamed.ServiceLocator2;

/**
 * Copying a door card: the watch asks to add one, the add screen's terms are agreed, the card held
 * to the phone is read sector by sector, and the clone step enrols it on the server (whose door key
 * calls carry the watch's CPLC, stored by provisioning's eSE data check), writes it to the watch's
 * secure element and opens the new card's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardAddActivityTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void doorCardHeldToThePhoneIsCopiedToTheWatch() throws Exception {
        chinaPhoneWithNfc();
        Intent next = copyHeldCard();
        AccessCard card = next.getParcelableExtra("EXTRA_ACCESS_CARD");
        assertEquals("1A2B3C4D", card.getUid());
        assertEquals(EAccessCardStatus.CREATED.getValue(), card.getCardStatus());
        WatchSecureElement.Instance onWatch = ProvisionedPhone.watch().getSecureElement().getInstances().get(0);
        assertEquals(card.getAid(), onWatch.aid);
        assertEquals("DOOR_KEY", onWatch.cardType);
        // The card's screen opens with the card in its list.
        AccessCardInfoActivity info = Robolectric.buildActivity(AccessCardInfoActivity.class, next).setup().get();
        ChinaServices.runStarted();
        assertEquals(1, info.getCardListFragment().adapter.getCount());
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A China phone with an NFC reader, switched on, and its watch provisioned. */
    public static void chinaPhoneWithNfc() throws Exception {
        Application app = app();
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        ProvisionedPhone.watch().getInfo().countryCode = "CN";
        ChinaServices.provisionedChinaPhone();
        ProvisionedPhone.watchSupports("nfc");
    }

    /**
     * The watch asks to add a door card, the terms are agreed and the card 1A2B3C4D is held to the
     * phone; the screen the clone step opens at its end.
     */
    public static Intent copyHeldCard() throws Exception {
        Application app = app();
        Robolectric.buildActivity(AccessCardInfoActivity.class, new Intent(app, AccessCardInfoActivity.class)).setup();
        ChinaServices.runStarted();
        shadowOf(app).clearNextStartedActivities();
        ServiceLocator2.getAccessCardService().onAddCard();
        PhoneStandIns.settle();
        AccessCardInfoActivity info = Robolectric.buildActivity(AccessCardInfoActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Intent add = shadowOf(info).getNextStartedActivity();
        assertEquals(AccessCardAddActivity.class.getName(),
                app.getPackageManager().resolveActivity(add, 0).activityInfo.name);

        org.robolectric.android.controller.ActivityController<AccessCardAddActivity> controller =
                Robolectric.buildActivity(AccessCardAddActivity.class, add).setup();
        AccessCardAddActivity screen = controller.get();
        ChinaServices.runStarted();
        screen.findViewById(R.id.acesss_card_intro_cb).performClick();
        screen.findViewById(R.id.acesss_card_intro_get_started_button).performClick();
        PhoneStandIns.settle();
        assertTrue(screen.getCurrentFragment() instanceof AccessCardDetectFragment);

        Intent held = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED)
                .putExtra(NfcAdapter.EXTRA_TAG, DoorCardTag.of(new byte[] {0x1A, 0x2B, 0x3C, 0x4D}));
        controller.newIntent(held);
        // The card is read and checked on the service's worker; a second after the read the
        // screen asks for the phone's door cards.
        for (int i = 0; i < 10 && !(screen.getCurrentFragment() instanceof AccessCardCloneFragment); i++) {
            ChinaServices.runStarted();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(String.valueOf(screen.getCurrentFragment()),
                screen.getCurrentFragment() instanceof AccessCardCloneFragment);
        // The clone step enrols the card on the server, writes it to the watch and opens its card screen.
        Intent next = null;
        for (int i = 0; i < 30 && next == null; i++) {
            ChinaServices.runStarted();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(AccessCardInfoActivity.class.getName(),
                app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        return next;
    }
}
