package com.samsung.android.samsungpay.gear.china.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.china.ChinaServices;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.repository.transitcard.local.roomdb.TransitCardDatabase;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import java.security.MessageDigest;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import stubserver.StubServer;
import unnamed.FeatureChecker;
import unnamed.ITrafficCardService;
import unnamed.RoomTransitCardRepository;

/**
 * A partner app that the card's issuer signed up binds the open transit service and asks it about
 * the card the watch holds, and then to delete it (the Lingnan refund hands over to the issuer's
 * app): the card is wiped and deleted on the watch, the server is told, and the phone's stored
 * card is left unknown. (The two are one walk: the open service's parts are made once per process.)
 */
@RunWith(RobolectricTestRunner.class)
public class SWatchTransitOpenServiceCardTest {
    private static final String AID = ChinaServices.TRANSIT_AID;
    private static final String TEMPLATE_ID = "0dfb051d347b11e783b9e811323afc56";
    private static final String PARTNER = "cn.example.transit.partner";
    private static final int PARTNER_UID = 10177;

    private ITrafficCardService api;

    @Before
    public void setUp() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        ChinaServices.provisionedChinaPhoneWithTransitCard(AID, "51000012");
        // The home screen fetches the feature set, which turns on the cities of the cards.
        FeatureChecker.getInstance().requestFeatureSet(new FeatureChecker.Callback() {
            @Override
            public void onSuccess(android.os.Bundle bundle) {
            }

            @Override
            public void onFail(String msg) {
            }
        });
        PhoneStandIns.settle();
        Application app = RuntimeEnvironment.getApplication();
        byte[] cert = "partner signing certificate".getBytes("UTF-8");
        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = PARTNER;
        partner.applicationInfo.uid = PARTNER_UID;
        partner.signatures = new Signature[]{new Signature(cert)};
        shadowOf(app.getPackageManager()).installPackage(partner);
        shadowOf(app.getPackageManager()).setPackagesForUid(PARTNER_UID, PARTNER);
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA").digest(cert)) {
            hash.append(String.format("%02X", b));
        }
        StubServer.current().china().partnerAppAllowed(AID, hash.toString());

        Intent bind = new Intent("com.samsung.android.samsungpay.gear.action.SPTC_OPEN_SERVICE").setPackage(app.getPackageName());
        api = ITrafficCardService.Stub.asInterface(
                Robolectric.buildService(SWatchTransitOpenService.class, bind).create().get().onBind(bind));
        ShadowBinder.setCallingUid(PARTNER_UID);
    }

    @After
    public void tearDown() {
        ShadowBinder.reset();
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void partnerAppReadsTheCardsBalanceAndThenDeletesTheCard() throws Exception {
        ProvisionedPhone.watch().getSecureElement().install(AID, "TRANSIT").balance = 3650;
        // Flag 2: the balance.
        JSONObject info = new JSONObject(onBinderThread(() -> api.queryTrafficCardInfo("LNT_MOT", 2)));
        assertEquals(info.toString(), 0, info.getInt("resultCode"));
        assertEquals(3650, info.getJSONObject("data").getInt("balance"));

        // Then the issuer's app (the refund hands over to it) deletes the card.
        HashMap<String, Object> request = new HashMap<>();
        request.put("issuerID", "LNT_MOT");
        request.put("orderNo", "LP20261215001");
        request.put("serviceID", "refund");
        request.put("spID", "lingnanpass");
        request.put("timestamp", "20261215110000");
        request.put("signData", "3045022100a1");
        JSONObject result = new JSONObject(onBinderThread(() -> api.deleteCard(request)));
        assertEquals(result.toString(), 0, result.getInt("resultCode"));
        assertTrue(ProvisionedPhone.watch().getSecureElement().getInstances().stream().noneMatch(i -> AID.equals(i.aid)));
        assertTrue(StubServer.current().requests().stream()
                .anyMatch(r -> r.path.endsWith("card/intact-deletion/notification")));
        TransitCard stored = new RoomTransitCardRepository(
                TransitCardDatabase.getInstance(RuntimeEnvironment.getApplication())).load(TEMPLATE_ID).blockingGet().getTransitCard();
        assertEquals(ETransitCardStatus.UNKNOWN.getValue(), stored.getCardStatus());
        assertEquals("", stored.getCardNumber());
    }

    /** A binder call as the partner app makes it: on a binder thread while the app's main thread runs. */
    private static String onBinderThread(Callable<String> call) throws Exception {
        FutureTask<String> task = new FutureTask<>(call);
        new Thread(task, "binder").start();
        for (int i = 0; i < 1500 && !task.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(20);
        }
        return task.get();
    }
}
