package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.OCR;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardedit.RegEditCardFragment;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.ActivityRegistry;
import unnamed.FeatureFlags;

/**
 * Adding a card on a provisioned phone, from the intent the add-card path builds
 * (SpayBaseActivityFuncs.goRegistration2: the registry's registration screen). With the watch's
 * screen lock off the screen closes at once (a card needs the lock). With the lock on it opens the
 * card scanner for its result; the scanner's "enter manually" answer (RESULT_OK without card data,
 * as OCR's MainHandler gives it) opens card entry, where a complete card enables Next. Next
 * enrols the card with the watch, agreeing to the terms gets its token, and after the signature
 * step registration ends at Done with the card active. A second card of another brand, added next
 * in the same run, ends active too.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
        // The watch's function list names the card-entry layout from the card's range (BIN).
        FeatureFlags.setFeatureList(new ArrayList<>(Collections.singletonList("FEATURE_SUPPORT_BMS_FOR_DISPLAY_PAN_FORMAT")));
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void addCardNeedsTheWatchLockThenScansOrTakesTheCardByHand() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        assertNotNull(app.getPackageManager().resolveActivity(start, 0));

        RegistrationActivity unlocked = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();
        assertTrue(unlocked.isFinishing());

        ((WatchPeer) SAAgentV2.getAttachedPeer()).setLocked(true);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();
        assertFalse(reg.isFinishing());
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        assertEquals(OCR.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals(100, scan.requestCode);
        assertNotNull(app.getPackageManager().resolveActivity(scan.intent, 0));

        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();
        assertEquals(RegStep.EditCard, reg.scenarioManager.getCurrentStep());
        assertTrue(reg.scenarioManager.getCurrentFragment() instanceof RegEditCardFragment);
        assertFalse(reg.findViewById(R.id.next).isEnabled());

        typeCard(reg);
        assertTrue(reg.findViewById(R.id.next).isEnabled());
        assertEquals("1111", text(reg, R.id.edit_card_number2));
        assertEquals("1111", text(reg, R.id.edit_card_number4));
        assertEquals(View.VISIBLE, reg.findViewById(R.id.edit_card_layout4).getVisibility());
        assertEquals(3, maxLength(reg, R.id.edit_card_cvc));

        // Next: the card data is encrypted for the watch over the secure messaging it sets up with
        // the watch (key exchange, attestation, nonce) and the enrolment goes to the watch.
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        reg.findViewById(R.id.next).performClick();
        JSONObject enroll = awaitRequest(watch, "ENROLL_CARD");
        JSONObject secure = enroll.getJSONObject("secureObjects");
        byte[] info = watch.getSecureMessaging().decrypt(secure.getString("encryptedEnrollInfo"),
                secure.getString("encryptedEnrollInfo_appid"));
        assertEquals("4111111111111111", new JSONObject(new String(info, StandardCharsets.UTF_8)).getString("accountNumber"));
        assertFalse(enroll.toString().contains("4111111111111111"));
        PhoneStandIns.settle();
        assertEquals(RegStep.TnC, reg.scenarioManager.getCurrentStep());

        // The phone keeps the enrolled card (not shown yet); agreeing to the terms has the watch
        // issue the card's token.
        WatchWallet.Card card = watch.getWallet().getCards().get(0);
        assertEquals("1111", card.lastFour);
        CardInfoVO stored = SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId);
        assertNotNull(stored);
        assertEquals(200, stored.cardState);
        Thread.sleep(1600); // the agree button takes no second tap within 1.5 s
        reg.findViewById(R.id.agree_all_button).performClick();
        assertEquals(card.enrollmentId, awaitRequest(watch, "ACCEPT_TNC").getString("enrollment_id"));
        for (int i = 0; i < 50 && card.tokenId == null; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals("ACTIVE", card.status);
        assertNotNull(card.tokenId);

        // The phone stores the token with the card and records the logo art the token names; the
        // watch sends that art on its own, and registration goes on at once (no wait for the art).
        CardArtInfoVO logo = null;
        for (int i = 0; i < 50 && logo == null; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
            logo = CardArtManagerFactory.getCardArtManager(stored).getCardArtInfo(CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO);
        }
        assertEquals(card.art, logo.fileName);
        long sent = System.currentTimeMillis();
        for (int i = 0; i < 100 && reg.scenarioManager.getCurrentStep() != RegStep.Signature; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals(RegStep.Signature, reg.scenarioManager.getCurrentStep());
        assertTrue(System.currentTimeMillis() - sent < 10000);
        stored = SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId);
        assertEquals(card.tokenId, stored.tokenId);
        assertEquals("VI", stored.cardBrand);
        assertEquals(0, stored.tokenStatus);
        assertEquals(0, stored.cardState);
        assertTrue(new File(CardArtManagerFactory.getCardArtManager(stored).getCardArtUri()).isFile());

        // The signature can wait ("later"): registration ends at Done, showing the new card.
        reg.findViewById(R.id.left_button).performClick();
        PhoneStandIns.settle();
        assertEquals(RegStep.Done, reg.scenarioManager.getCurrentStep());
        RegDoneFragment done = (RegDoneFragment) reg.scenarioManager.getCurrentFragment();
        assertEquals(card.enrollmentId, done.cardInfo.enrollmentId);

        // A second card in the same run, of another brand: an Amex, whose data is laid out for
        // its brand, goes the same way from card entry to Done, and both cards end active.
        RegistrationActivity again = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();
        typeCard(again, "JOHN ROE", "04", "33", "1234", "3782", "822463", "10005");
        assertEquals("822463", text(again, R.id.edit_card_number2));
        assertEquals(6, maxLength(again, R.id.edit_card_number2));
        assertEquals("10005", text(again, R.id.edit_card_number3));
        assertEquals(5, maxLength(again, R.id.edit_card_number3));
        assertEquals(View.GONE, again.findViewById(R.id.edit_card_layout4).getVisibility());
        assertEquals(4, maxLength(again, R.id.edit_card_cvc));
        assertEquals("1234", text(again, R.id.edit_card_cvc));
        again.findViewById(R.id.next).performClick();
        awaitStep(again, RegStep.TnC);
        WatchWallet.Card amex = watch.getWallet().getCards().get(1);
        assertEquals("AX", amex.brand);
        assertEquals("0005", amex.lastFour);
        assertEquals("1234", sentCid(watch));
        again.findViewById(R.id.agree_all_button).performClick();
        awaitStep(again, RegStep.Signature);
        again.findViewById(R.id.left_button).performClick();
        PhoneStandIns.settle();
        assertEquals(RegStep.Done, again.scenarioManager.getCurrentStep());
        assertEquals(amex.enrollmentId, ((RegDoneFragment) again.scenarioManager.getCurrentFragment()).cardInfo.enrollmentId);
        assertEquals("ACTIVE", amex.status);
        assertEquals("ACTIVE", card.status);
        assertEquals(0, SpayCardManager.getInstance().getCardByEnrollmentId(amex.enrollmentId).cardState);
        assertEquals("AX", SpayCardManager.getInstance().getCardByEnrollmentId(amex.enrollmentId).cardBrand);
    }

    public static void awaitStep(RegistrationActivity reg, RegStep step) throws Exception {
        for (int i = 0; i < 100 && reg.scenarioManager.getCurrentStep() != step; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals(step, reg.scenarioManager.getCurrentStep());
    }

    /** Types a complete card on the card entry step. */
    static void typeCard(Activity reg) throws Exception {
        typeCard(reg, "JANE DOE", "08", "39", "123", "4111", "1111", "1111", "1111");
    }

    /**
     * Types a card on the card entry step, its number digit by digit in the groups the screen
     * shows: the range found for the first eight digits sets the widths of the groups, so a digit
     * that the group's width turns away goes in once that range is there.
     */
    static void typeCard(Activity reg, String name, String month, String year, String cvc, String... number)
            throws Exception {
        int[] groups = {R.id.edit_card_number1, R.id.edit_card_number2, R.id.edit_card_number3, R.id.edit_card_number4};
        for (int i = 0; i < number.length; i++) {
            EditText field = reg.findViewById(groups[i]);
            field.requestFocus();
            for (char digit : number[i].toCharArray()) {
                int before = field.length();
                field.append(String.valueOf(digit));
                for (int wait = 0; wait < 10 && field.length() == before; wait++) {
                    PhoneStandIns.settle();
                    field.append(String.valueOf(digit));
                }
            }
        }
        PhoneStandIns.settle();
        type(reg, R.id.edit_card_holdername, name);
        type(reg, R.id.edit_card_valid_mm, month);
        type(reg, R.id.edit_card_valid_yy, year);
        type(reg, R.id.edit_card_cvc, cvc);
        PhoneStandIns.settle();
    }

    /** The data of the app's request of that type to the watch, once it is there. */
    static JSONObject awaitRequest(WatchPeer watch, String type) throws Exception {
        for (int i = 0; i < 100; i++) {
            for (String text : watch.receivedMessages()) {
                JSONObject message = new JSONObject(text);
                if (type.equals(message.optString("msg_type")) && "REQ".equals(message.optString("msg_action"))) {
                    return message.getJSONObject("msg_data");
                }
            }
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        throw new AssertionError("the watch got no " + type);
    }

    static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** The Amex security code (CID) of the app's last enrolment request to the watch, as the watch opens it. */
    static String sentCid(WatchPeer watch) throws Exception {
        JSONObject secure = null;
        for (String text : watch.receivedMessages()) {
            JSONObject message = new JSONObject(text);
            if ("ENROLL_CARD".equals(message.optString("msg_type")) && "REQ".equals(message.optString("msg_action"))) {
                secure = message.getJSONObject("msg_data").getJSONObject("secureObjects");
            }
        }
        byte[] provision = watch.getSecureMessaging().decrypt(secure.getString("encryptedProvisionInfo"),
                secure.getString("encryptedProvisionInfo_appid"));
        return new JSONObject(new String(provision, StandardCharsets.UTF_8)).getJSONObject("accountData")
                .getJSONObject("cardVerificationValues").getString("cid");
    }

    /** The most characters the field takes. */
    static int maxLength(Activity screen, int id) {
        for (InputFilter filter : ((EditText) screen.findViewById(id)).getFilters()) {
            if (filter instanceof InputFilter.LengthFilter) {
                return ((InputFilter.LengthFilter) filter).getMax();
            }
        }
        return -1;
    }

    static void type(Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }
}
