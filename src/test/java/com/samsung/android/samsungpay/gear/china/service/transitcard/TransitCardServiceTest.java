/*
 * Two Robolectric tests drive TransitCardService through its static card LiveData. In each, a view
 * model built on that LiveData asks for an action. The service start it makes is taken from the
 * shadow application and replayed into a service that Robolectric builds. The test then reads the
 * response the service left in the same LiveData. Every test starts on a fresh phone with the
 * China service type, and the phone is torn down afterwards.
 */
package com.samsung.android.samsungpay.gear.china.service.transitcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardResponse;
import com.samsung.android.samsungpay.gear.china.model.livedata.EActionType;
import com.samsung.android.samsungpay.gear.china.model.livedata.ECardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubserver.StubServer;
import unnamed.ServiceTypeHelper;
import unnamed.TransitCardViewModel2;
import unnamed.TransitCardViewModel4;

/** The transit card service runs the sync the add-card screen asks for and publishes the server's cards. */
@RunWith(RobolectricTestRunner.class)
public class TransitCardServiceTest {
    @Before
    public void setUp() {
        // Sends Android log output to the test's console.
        ShadowLog.stream = System.out;
        PhoneStandIns.setUpFreshPhone();
        // Set before any model or service exists, so the code under test sees the China service
        // type from its first call.
        ServiceTypeHelper.setServiceType("SERVICE_TYPE_CN");
        StubServer.current().setVerbose(true);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void syncCommandPublishesTheServersCards() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The model and the service share this one LiveData, so the value read back at the end is
        // what the service published for this request.
        TransitCardViewModel2 model = new TransitCardViewModel2(app, TransitCardService.getCardLiveData());
        model.startSyncCards();
        // Robolectric records the start instead of running the service; the recorded intent is
        // replayed at the create step below.
        Intent start = shadowOf(app).getNextStartedService();
        // Resolving through the package manager checks that the manifest declares a service for
        // this intent, not just that an intent was built.
        assertNotNull(app.getPackageManager().resolveService(start, 0));

        // Nothing runs a started service here on its own: create() and startCommand(flags 0,
        // startId 1) deliver the captured intent as the platform would.
        Robolectric.buildService(TransitCardService.class, start).create().startCommand(0, 1);
        // Lets the work the command set off finish before the LiveData is read.
        PhoneStandIns.settle();

        BaseCardResponse response = TransitCardService.getCardLiveData().getValue();
        assertEquals(EActionType.TRANSIT_CARD_SYNC, response.getActionType());
        assertEquals(ECardStatus.SUCCESS, response.getStatus());
        // getData() is untyped, hence the unchecked cast and the annotation on the method.
        List<TransitCardTemplate> cards = (List<TransitCardTemplate>) response.getData();
        // The stub server's catalogue yields exactly one card, whose instance id is the transit
        // AID.
        assertEquals(1, cards.size());
        assertEquals(ChinaServices.TRANSIT_AID, cards.get(0).getInstanceId());
        // endsWith matches the path whatever host or prefix the stub server records in front of
        // it.
        assertTrue(StubServer.current().requests().stream()
                .anyMatch(r -> r.path.endsWith("transit/getcardtemplatemulticity")));
    }

    @Test
    public void detailQueryWithNoCardsOnThePhoneEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TransitCardViewModel4 model = new TransitCardViewModel4(app, TransitCardService.getCardLiveData());
        model.startQueryDetail();
        Intent start = shadowOf(app).getNextStartedService();

        // Same replay as in the sync test: the captured start goes straight into a newly built
        // service.
        Robolectric.buildService(TransitCardService.class, start).create().startCommand(0, 1);
        PhoneStandIns.settle();

        BaseCardResponse response = TransitCardService.getCardLiveData().getValue();
        assertEquals(EActionType.TRANSIT_CARD_QUERY_DETAIL, response.getActionType());
        assertEquals(ECardStatus.SUCCESS, response.getStatus());
        // The fresh phone holds no transit cards, and the detail query still reports SUCCESS, with
        // an empty list rather than a failure.
        assertTrue(((List<?>) response.getData()).isEmpty());
    }
}
