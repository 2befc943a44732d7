package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.ActivityRegistry;

/**
 * Adding a card whose issuer asks for an identity check (ID&V), from the add-card intent. The
 * phone knows its number, so the enrolment names it and the issuer (the watch stand-in) answers the
 * terms with an UNVERIFIED token and a code it texts to that phone. Choosing the texted code, then
 * entering it, activates the card. (A class of its own: the watch link is set up once a class.)
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationActivityIdvTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aCardTheIssuerChecksIsActiveOnceTheTextedCodeIsEntered() throws Exception {
        RegistrationActivity reg = addCardUpToIdentityCheck().get();
        WatchWallet.Card card = ((WatchPeer) SAAgentV2.getAttachedPeer()).getWallet().getCards().get(0);
        enterTextedCode(reg, card);
        RegistrationActivityTest.awaitStep(reg, RegStep.Signature);

        // The watch can't store the signature (the card was just deleted on it): the error shows
        // and registration stays on the signature step, where Retry stores it again.
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        watch.getWallet().deleteOnWatch(card.tokenId);
        View pad = ((ViewGroup) reg.findViewById(R.id.card_signature)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 90, 40, 0));
        reg.findViewById(R.id.right_button).performClick();
        RegistrationActivityTest.awaitRequest(watch, "STORE_SIGNATURE");
        TextView error = null;
        for (int i = 0; i < 50 && error == null; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
            Dialog shown = ShadowDialog.getLatestDialog();
            error = shown == null ? null : shown.findViewById(R.id.dialog_txt_message);
        }
        assertEquals(reg.getString(R.string.SIGNATURE_ERROR_UNKNOWN), error.getText().toString());
        assertEquals(RegStep.Signature, reg.scenarioManager.getCurrentStep());
    }

    /**
     * Adds a card from the add-card intent on a phone that knows its number (so the enrolment names
     * it and the issuer can text a code), up to the identity check after the terms.
     */
    public static ActivityController<RegistrationActivity> addCardUpToIdentityCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(TelephonyManager.class)).setLine1Number("+15550104567");
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        watch.setLocked(true);
        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        ActivityController<RegistrationActivity> adding = Robolectric.buildActivity(RegistrationActivity.class, start).setup();
        RegistrationActivity reg = adding.get();
        PhoneStandIns.settle();
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();
        RegistrationActivityTest.typeCard(reg);
        reg.findViewById(R.id.next).performClick();
        RegistrationActivityTest.awaitStep(reg, RegStep.TnC);
        WatchWallet.Card card = watch.getWallet().getCards().get(0);
        CardInfoVO stored = SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId);
        Thread.sleep(1600);
        reg.findViewById(R.id.agree_all_button).performClick();
        RegistrationActivityTest.awaitRequest(watch, "ACCEPT_TNC");
        for (int i = 0; i < 50 && CardArtManagerFactory.getCardArtManager(stored).getCardArtInfo(CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO) == null; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }

        // The token waits for the identity check; the phone keeps the card for it.
        RegistrationActivityTest.awaitStep(reg, RegStep.IDnV);
        assertEquals("UNVERIFIED", card.status);
        assertEquals(100, SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).cardState);
        return adding;
    }

    /**
     * On the identity check step: chooses the texted code, enters the code the issuer sent and
     * waits for the card to be active.
     */
    static void enterTextedCode(RegistrationActivity reg, WatchWallet.Card card) throws Exception {
        WatchPeer watch = (WatchPeer) SAAgentV2.getAttachedPeer();
        Thread.sleep(1600);
        reg.findViewById(R.id.verify_sms).performClick();
        assertEquals("TEXT_ME", RegistrationActivityTest.awaitRequest(watch, "SELECT_IDV").getJSONObject("idv").getString("id"));
        RegistrationActivityTest.awaitStep(reg, RegStep.CardVerify);
        RegistrationActivityTest.type(reg, R.id.validCode, card.code);
        PhoneStandIns.settle();
        Thread.sleep(1600);
        reg.findViewById(R.id.completion_submit).performClick();
        RegistrationActivityTest.awaitRequest(watch, "VERIFY_IDV");
        for (int i = 0; i < 50 && SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId).cardState != 0; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals("ACTIVE", card.status);
        CardInfoVO stored = SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId);
        assertEquals(0, stored.cardState);
        assertEquals(0, stored.tokenStatus);
    }
}
