package com.samsung.android.samsungpay.gear.sdk.v2.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Process;
import android.util.Base64;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.sdk.samsungpay.v2.ISWatchManager;
import com.samsung.android.sdk.samsungpay.v2.PartnerInfo;
import com.samsung.android.sdk.samsungpay.v2.Status;
import com.samsung.android.sdk.samsungpay.v2.card.Card;
import com.samsung.android.sdk.samsungpay.v2.card.ISGetCardListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.List;

import standin.watch.WatchWallet;
import stubserver.StubServer;
import unnamed.PropertyStore2;
import unnamed.StatusCodes;

/**
 * The partner SDK v2 service: a partner app binds SPaySDKV2Service by its component name (resolved
 * through the manifest) and asks, through the watch manager binder (GearAppController), for the
 * wallet's status and cards; the wallet checks its own state and the partner (the common server's
 * verification, then the access key it saved) before it answers.
 */
@RunWith(RobolectricTestRunner.class)
public class SPaySDKV2ServiceTest {
    private static final String PARTNER = "com.example.partner";
    private static final int PARTNER_UID = Process.myUid() + 1000;
    /** The partner app's signing certificate (self-signed, DER, Base64). */
    private static final String PARTNER_CERT = "MIIBizCCATGgAwIBAgIUHLg7I56ro3zZ5fSocVbasztZ2ogwCgYIKoZIzj0EAwIwGjEYMBYGA1UEAwwPRXhh"
            + "bXBsZSBQYXJ0bmVyMCAXDTI2MTIxNTA0MjUzNVoYDzIxMjYxMTIxMDQyNTM1WjAaMRgwFgYDVQQDDA9FeGFtcGxlIFBhcnRuZXIwWTATBgcq"
            + "hkjOPQIBBggqhkjOPQMBBwNCAATIHYF52AfsMgnjSLn6AgI1L3aNJJrobx98A6sGdukQ36LKrvovv3dKgVOtrNuQXMg85+T0OAdMJSCKW0gh"
            + "Ryxmo1MwUTAdBgNVHQ4EFgQU7YZG3ynWuc/M8YVBuWqClzy/SV4wHwYDVR0jBBgwFoAU7YZG3ynWuc/M8YVBuWqClzy/SV4wDwYDVR0TAQH/"
            + "BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEAnXev/xFvQnZ6MnXFpCpXrXfEwgx7d4ERCz5J7vWdrB8CIH2tp2jAHUlE2oCR4MV8iEvE3pde"
            + "N1ZNnK3w+8QudfyS";

    /** The partner's card list callback: "ok" with the cards, or "fail CODE REASON". */
    static final class CardAnswers implements ISGetCardListener {
        final List<String> answers = new ArrayList<>();
        List<Card> cards;

        @Override
        public void onSuccess(PartnerInfo partnerInfo, List<Card> cards) {
            answers.add("ok");
            this.cards = cards;
        }

        @Override
        public void onFail(PartnerInfo partnerInfo, int errorCode, Bundle errorData) {
            answers.add("fail " + errorCode + " " + errorData.getInt("errorReason"));
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }

    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpFreshPhone();
        WatchCards.awaitFirstSync();
    }

    @After
    public void tearDown() {
        ShadowBinder.setCallingUid(Process.myUid());
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void partnerGetsTheWalletStatusAndCards() throws Exception {
        WatchWallet.Card onWatch = WatchCards.watch().getWallet().addActiveCard("VISA", "My Visa", "1234");
        WatchCards.syncCard(onWatch.enrollmentId);
        byte[] cert = Base64.decode(PARTNER_CERT, Base64.DEFAULT);
        installPartner(cert);
        StubServer.current().partners().register("svc-1", PARTNER, cert, "APP2APP");

        ISWatchManager watchManager = bind();
        ShadowBinder.setCallingUid(PARTNER_UID);
        PartnerInfo partner = partnerInfo("svc-1");

        // Before the app is set up the wallet is not ready (stage not supported: -356).
        Status status = watchManager.getSamsungPayStatus(partner);
        assertEquals(1, status.getCode());
        assertEquals(-356, status.getData().getInt("errorReason"));
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_DONE);
        assertEquals(2, watchManager.getSamsungPayStatus(partner).getCode());

        // The first call is verified by the server, the next by the access key it left.
        for (int call = 1; call <= 2; call++) {
            CardAnswers answers = getAllCards(watchManager, partner);
            assertEquals(List.of("ok"), answers.answers);
            assertEquals(1, answers.cards.size());
            assertEquals("ACTIVE", answers.cards.get(0).getCardStatus());
            assertEquals(onWatch.enrollmentId, answers.cards.get(0).getCardId());
            assertEquals(1, verifyRequests(PARTNER));
        }

        // A service the server does not know is refused (-6, reason -304), and nothing is listed.
        CardAnswers refused = getAllCards(watchManager, partnerInfo("svc-unknown"));
        assertEquals(List.of("fail -6 -304"), refused.answers);
        // A partner above API level 2.11 needs the reference token feature, which is off here (-357).
        PartnerInfo newer = partnerInfo("svc-1");
        newer.getData().putString("PartnerSdkApiLevel", "2.12");
        assertEquals(List.of("fail 1 -357"), getAllCards(watchManager, newer).answers);
    }

    private static CardAnswers getAllCards(ISWatchManager watchManager, PartnerInfo partner) throws Exception {
        CardAnswers answers = new CardAnswers();
        watchManager.getAllCards(partner, null, answers);
        for (int i = 0; i < 50 && answers.answers.isEmpty(); i++) {
            Thread.sleep(100);
            PhoneStandIns.settle();
        }
        return answers;
    }

    /** The partner's bind, by the service's component name, resolved through the manifest. */
    private static ISWatchManager bind() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), SPaySDKV2Service.class.getName());
        ResolveInfo resolved = app.getPackageManager().resolveService(intent, 0);
        assertNotNull("the bind does not resolve", resolved);
        assertEquals(true, resolved.serviceInfo.exported);
        IBinder binder = Robolectric.buildService(SPaySDKV2Service.class, intent).create().get().onBind(intent);
        return ISWatchManager.Stub.asInterface(binder);
    }

    private static PartnerInfo partnerInfo(String serviceId) {
        Bundle data = new Bundle();
        data.putString("sdkVersion", "2.11.0");
        data.putString("PartnerSdkApiLevel", "2.11");
        return new PartnerInfo(serviceId, data);
    }

    private static long verifyRequests(String packageName) {
        return StubServer.current().requests().stream()
                .filter(r -> r.path.endsWith("cmn/services/verify") && packageName.equals(r.param("packageName")))
                .count();
    }

    /** The partner app on the phone, signed with its own certificate. */
    private static void installPartner(byte[] cert) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo partner = new PackageInfo();
        partner.packageName = PARTNER;
        partner.versionName = "1.0";
        partner.applicationInfo = new ApplicationInfo();
        partner.applicationInfo.packageName = PARTNER;
        partner.applicationInfo.uid = PARTNER_UID;
        partner.signatures = new Signature[] {new Signature(cert)};
        pm.installPackage(partner);
        pm.setPackagesForUid(PARTNER_UID, PARTNER);
    }
}
