package unnamed;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.ui.accesscard.add.AccessCardAddActivityTest;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.samsung.android.samsungpay.gear.china.repository.accesscard.local.roomdb.AccessCardDatabase;

import stubserver.StubServer;

/**
 * The door card add step's answer to a server that already has the card (the add walk is in
 * AccessCardAddActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AccessCardAddHandlerTest {
    @Before
    public void setUp() {
        PhoneStandIns.setUpFreshPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void cardTheServerAlreadyHasIsTakenAsEnrolled() throws Exception {
        AccessCardAddActivityTest.chinaPhoneWithNfc();
        // An earlier add enrolled the card on the server, which gave it its aid, but writing it to
        // the watch failed, so the phone keeps it CREATE_FAILED. Copying it again, the server
        // refuses a second enrolment (already existed); the add step takes the card as created and
        // goes on with its update: its details to the server, the card (with that aid) to the watch.
        String cplc = GearPreferences.getInstance().getGearInfoCplc();
        String aid = StubServer.current().china().doorCardEnrolled(cplc, "1A2B3C4D");
        AccessCard failed = new AccessCard();
        failed.setUid("1A2B3C4D");
        failed.setAid(aid);
        failed.setCardStatus(EAccessCardStatus.CREATE_FAILED.getValue());
        Thread store = new Thread(() -> new AccessCardRepositoryImpl(AccessCardDatabase.getInstance(
                org.robolectric.RuntimeEnvironment.getApplication())).updateCard(failed));
        store.start();
        store.join();

        Intent next = AccessCardAddActivityTest.copyHeldCard();
        AccessCard card = next.getParcelableExtra("EXTRA_ACCESS_CARD");
        assertEquals(EAccessCardStatus.CREATED.getValue(), card.getCardStatus());
        assertEquals(aid, card.getAid());
        assertEquals(1, StubServer.current().store().accessCards(cplc).size());
        assertEquals(aid, ProvisionedPhone.watch().getSecureElement().getInstances().get(0).aid);
    }
}
