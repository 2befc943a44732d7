package com.samsung.android.samsungpaygearsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;

import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.PropertyStore2;

/**
 * A card company app's accessory requests that take one path: ReceiveFromMobileService, the
 * dispatcher, the request's handler, an ACC_* request to the watch, which answers from its wallet,
 * and AccessoryCallbackHandler, which tells the partner. A watch in power saving is not woken (1005).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = SignatureCheckingPackageManager.class)
public class AccessoryRequestsTest {

    /** One request: what the partner asks, and what it hears (success, errorCode). */
    private interface Request {
        int send(RequestToGearInterface service) throws Exception;
    }

    private static Bundle bundle(String... keyValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keyValues.length; i += 2) {
            b.putString(keyValues[i], keyValues[i + 1]);
        }
        return b;
    }

    /** Sends the request and returns the partner's last answer for type ("ok" or "errorCode"). */
    private static String heard(RequestToGearInterface service, ReceiveFromMobileServiceTest.Answers answers,
            String type, Request request) throws Exception {
        assertEquals(1, request.send(service));
        PhoneStandIns.settle();
        for (int i = answers.types.size() - 1; i >= 0; i--) {
            if (answers.types.get(i).startsWith(type + ":")) {
                Bundle result = answers.results.get(i);
                answers.types.set(i, "heard"); // each answer is read once
                return result.getBoolean("result") ? "ok" : String.valueOf(result.getInt("errorCode"));
            }
        }
        return "nothing";
    }

    @Test
    public void partnerRequestsReachTheWatchAndComeBack() throws Exception {
        PhoneStandIns.setUpFreshPhone();
        SAAgentV2.detachPeer();
        WatchPeer.Info korean = new WatchPeer.Info("RFAW20251216", "SM-R770", "Gear S3", "AA:BB:CC:DD:EE:03", 2, "ALL");
        korean.countryCode = "KR";
        SAAgentV2.attachPeer(new WatchPeer(korean));
        PropertyStore2.getInstance().setPROVEDCountryISO("450", "05", "KR");
        try {
            WatchCards.awaitFirstSync();
            WatchWallet wallet = WatchCards.watch().getWallet();
            WatchWallet.Card card = wallet.addActiveCard("VISA", "Shinhan Visa", "4321");
            RequestToGearInterface service = ReceiveFromMobileServiceTest.bind();
            ReceiveFromMobileServiceTest.Answers answers = new ReceiveFromMobileServiceTest.Answers();
            Bundle version = new Bundle();
            version.putString("version", "1.1.1.0");
            assertTrue(service.sendRequest("partner", answers, version));

            // Rename a card: the watch renames it. A card the watch doesn't hold is refused, and the
            // requester reports any watch error as a timeout (1000), as AccessoryRequester.onError is written.
            assertEquals("ok", heard(service, answers, "changeCardNickName", s -> s.changeCardNickName(
                    bundle("cardId", card.enrollmentId, "nickName", "Travel", "timeStamp", "1"))));
            assertEquals("Travel", card.name);
            assertEquals("1000", heard(service, answers, "changeCardNickName", s -> s.changeCardNickName(
                    bundle("cardId", "no-such-card", "nickName", "X", "timeStamp", "2"))));

            // The app's cards (their meta data) and its card-linked offers are kept on the watch.
            assertEquals("ok", heard(service, answers, "putCardMetaDataList", s -> s.putCardMetaDataList(
                    bundle("cardJsonArrayString", "[\"{\\\"cardId\\\":\\\"SH-1\\\"}\"]", "timeStamp", "3"))));
            assertEquals("SH-1", wallet.getPartnerCards().getJSONObject(0).getString("cardId"));
            String offer = "{\"campaign_id\":\"C1\",\"title\":\"5% off\",\"sub_title\":\"\",\"registration\":true,"
                    + "\"campaign_option\":\"\",\"option_amount\":0,\"option_days\":0,\"limit_reg_yn\":\"N\",\"offer_type\":1,"
                    + "\"start_date\":\"20261201\",\"end_date\":\"20261231\",\"discount_rate\":\"5\",\"suit_score\":\"1\","
                    + "\"link_url\":\"\",\"new\":true}";
            org.json.JSONArray offers = new org.json.JSONArray().put(offer);
            assertEquals("ok", heard(service, answers, "putCLOList",
                    s -> s.putCLOList(bundle("cloJsonArrayString", offers.toString()))));
            assertEquals("C1", wallet.getOffers().getJSONObject(0).getString("campaign_id"));

            // The app ends the card's payment on the watch.
            assertEquals("ok", heard(service, answers, "endPayment", s -> s.endPayment(
                    bundle("cardId", card.enrollmentId, "pushOptionType", "1"))));
            assertEquals(card.enrollmentId, wallet.getEndedPaymentCard());

            // The app has its card registration validated on the watch; the watch's state then
            // says so (the partner hears it under getGearInfo), until the app cancels the registration.
            Bundle validate = bundle("mid", "m", "androidId", "a", "accToken", "t", "did", "d", "dmid", "dm", "cc2", "KR",
                    "company_id", "SHINHAN", "companyPublicKey", "k", "nFilterPublicKey", "n", "baseUrl", "https://kr.example",
                    "companyName", "Shinhan", "deviceType", "W");
            assertEquals("ok", heard(service, answers, "validateGearDevice", s -> s.validateGearDevice(validate)));
            assertEquals("SHINHAN", wallet.getValidatedCompany());
            assertEquals("ok", heard(service, answers, "getGearInfo", s -> s.getGearPayAppState(new Bundle())));
            Bundle state = answers.results.get(answers.types.lastIndexOf("heard"));
            assertTrue(state.getBoolean("validation"));
            assertFalse(state.getBoolean("lock_info"));
            assertEquals(1, service.cancelRegisterCard(new Bundle()));
            PhoneStandIns.settle();
            assertNull(wallet.getValidatedCompany());

            // The watch goes into power saving; the gear info request refreshes the state, and
            // from then on the requests are refused with 1005 without reaching the watch.
            korean.powerSaving = true;
            Bundle gearInfo = bundle("baseUrl", "https://kr.example", "protocol", "HTTPS", "dmid_hash", "h");
            gearInfo.putBoolean("need_pay_app_info", true);
            gearInfo.putInt("port", 443);
            service.getGearInfo(gearInfo);
            PhoneStandIns.settle();
            assertEquals("1005", heard(service, answers, "changeCardNickName", s -> s.changeCardNickName(
                    bundle("cardId", card.enrollmentId, "nickName", "Home", "timeStamp", "4"))));
            assertEquals("Travel", card.name);
        } finally {
            PhoneStandIns.tearDownFreshPhone();
        }
    }
}
