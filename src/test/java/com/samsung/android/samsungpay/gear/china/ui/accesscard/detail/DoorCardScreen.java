package com.samsung.android.samsungpay.gear.china.ui.accesscard.detail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.AccessCardDatabase;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;
import unnamed.AccessCardRepositoryImpl;

/**
 * The door card screen as its jobs find it: opened from the intent its starter builds, with the card
 * service starts it makes run; and a phone whose watch holds a door card.
 */
final class DoorCardScreen {
    static final String UID = "1A2B3C4D";

    private DoorCardScreen() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the screen from this intent and runs the card service starts it makes. */
    static AccessCardInfoActivity open(Intent intent) throws Exception {
        assertEquals(AccessCardInfoActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        AccessCardInfoActivity screen = Robolectric.buildActivity(AccessCardInfoActivity.class, intent).setup().get();
        ChinaServices.runStarted();
        return screen;
    }

    /**
     * A China phone whose watch holds the door card UID, enrolled for it on the server and stored on
     * the phone with this status; its aid.
     */
    static String storedDoorCard(EAccessCardStatus status) throws Exception {
        ProvisionedPhone.watch().getInfo().countryCode = "CN";
        ChinaServices.provisionedChinaPhone();
        String aid = StubServer.current().china().doorCardEnrolled(ProvisionedPhone.watch().getCplc(), UID);
        ProvisionedPhone.watch().getSecureElement().install(aid, "DOOR_KEY");
        AccessCard card = new AccessCard();
        card.setUid(UID);
        card.setAid(aid);
        card.setCardName("Office");
        card.setCardStatus(status.getValue());
        // Stored as the app stores a card (its updateCard adds the row), off the main thread.
        Thread insert = new Thread(() -> localCards().updateCard(card));
        insert.start();
        insert.join();
        return aid;
    }

    /** Opens the screen as the home screen's door card tile does. */
    static AccessCardInfoActivity openFromTile() throws Exception {
        return open(new Intent(app(), AccessCardInfoActivity.class)
                .putExtra("EXTRA_ACTION_TYPE", EActionType.ACCESS_CARD_QUERY_DETAIL.getValue()));
    }

    /** The screen the app started last (clearing the earlier ones), opened as open() does. */
    static AccessCardInfoActivity openStarted() throws Exception {
        Intent last = null;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return open(last);
    }

    static AccessCardRepositoryImpl localCards() {
        return new AccessCardRepositoryImpl(AccessCardDatabase.getInstance(app()));
    }

    /** Whether the phone keeps the door card UID (read off the main thread, as the app reads it). */
    static boolean stored() throws InterruptedException {
        boolean[] found = new boolean[1];
        Thread read = new Thread(() -> found[0] = localCards().containsCard(UID));
        read.start();
        read.join();
        return found[0];
    }

    /** The name the phone keeps for the door card UID (read off the main thread). */
    static String storedName() throws InterruptedException {
        String[] name = new String[1];
        Thread read = new Thread(() -> name[0] = localCards().getCards(UID).blockingGet().get(0).getCardName());
        read.start();
        read.join();
        return name[0];
    }
}
