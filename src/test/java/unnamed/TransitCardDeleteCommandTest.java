/*
 * Covers two deletions that the view model ends before any request goes out. setUp and tearDown
 * give each test a fresh phone. The test offers a card on the stub server, provisions a phone
 * holding it, loads its template from the Room database, then twice edits the card, saves it and
 * runs a delete order through TransitCardViewModel. The first run, with UNKNOWN status, must
 * succeed; the second, CREATED with an empty card id, must fail. Afterwards no deletecard request
 * may have reached the server and the watch's secure element must still hold the card's applet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitOrderType;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitOrder;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;
import com.samsung.android.samsungpay.gear.china.service.transitcard.TransitCardService;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The delete command's early ends: cards it does not send to the server and the watch. */
@RunWith(RobolectricTestRunner.class)
public class TransitCardDeleteCommandTest {
    /**
     * AID of the card's applet; the last check looks for it among the watch's secure element
     * instances.
     */
    private static final String AID = ChinaServices.BEIJING_AID;
    /**
     * Key that the stored card template is loaded by.
     */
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
    public void aCardAlreadyDeletedEndsAtOnceAndABeijingCardWithoutItsServerIdFails() throws Exception {
        StubServer.current().china().offerBeijingCard();
        ChinaServices.provisionedChinaPhoneWithTransitCard(AID, "10007510");
        Application app = RuntimeEnvironment.getApplication();
        RoomTransitCardRepository store = new RoomTransitCardRepository(TransitCardDatabase.getInstance(app));
        // blockingGet waits for the Room read, so the template is present before it is changed.
        TransitCardTemplate stored = store.load(TEMPLATE_ID).blockingGet();

        // Its deletion already ended (UNKNOWN): deleted, and no one is asked.
        stored.getTransitCard().setCardStatus(ETransitCardStatus.UNKNOWN.getValue());
        // Saved so the stored card and the template handed to delete agree.
        store.update(stored);
        // SUCCESS comes back although no request was sent, as the final check on the server's
        // requests confirms.
        assertEquals(ECardStatus.SUCCESS, delete(app, stored).getStatus());

        // A Beijing card the phone knows no server card id of: the deletion fails before it starts.
        stored.getTransitCard().setCardStatus(ETransitCardStatus.CREATED.getValue());
        // An empty card id is the missing server id that makes this deletion fail.
        stored.getTransitCard().setCardId("");
        store.update(stored);
        assertEquals(ECardStatus.FAIL, delete(app, stored).getStatus());

        // Covers both runs: a request path ending in transit/deletecard would mean one of them
        // reached the server.
        assertTrue(StubServer.current().requests().stream().noneMatch(r -> r.path.endsWith("transit/deletecard")));
        // The applet is still installed, so neither run touched the watch.
        assertTrue(ProvisionedPhone.watch().getSecureElement().getInstances().stream().anyMatch(i -> AID.equals(i.aid)));
    }

    /** The remove screen's refund: a delete order for the card, run by the transit card service. */
    private static BaseCardResponse delete(Application app, TransitCardTemplate template) throws Exception {
        // The view model works on the transit card service's shared card live data, and its result
        // arrives as live data.
        TransitCardViewModel model = new TransitCardViewModel(app, TransitCardService.getCardLiveData());
        model.setTemplate(template);
        TransitOrder order = new TransitOrder();
        order.setOrderType(ETransitOrderType.ORDER_TYPE_DELETE_CARD);
        // The order type is what makes the view model run a deletion.
        model.setTransitOrder2(order);
        model.setAlipayAccount("user@example.cn");
        model.setAlipayRealName("Li Lei");
        // Only starts the deletion; runStarted runs the started work, and getValue then reads the
        // response the view model posted.
        MutableLiveData<BaseCardResponse> result = model.startDeleteCard();
        ChinaServices.runStarted();
        return result.getValue();
    }
}
