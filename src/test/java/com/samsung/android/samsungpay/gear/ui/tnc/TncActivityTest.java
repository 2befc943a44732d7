package com.samsung.android.samsungpay.gear.ui.tnc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfo;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.ui.SpayGearActivity;


import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.CommonPreferences;
import unnamed.MultiPolicyTncFragment;
import unnamed.PropertyStore2;
import unnamed.SinglePolicyTncFragment;
import unnamed.SpayBaseController;

/**
 * New terms from the server: the open screen shows the terms to accept; accepting them sends the
 * agreement to the server, declining them closes the terms and the screen that asked.
 */
@RunWith(RobolectricTestRunner.class)
public class TncActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void cancelledNewTermsCloseTheCallingScreen() {
        Activity caller = openScreenWithNewTerms("T-2026");
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        TncActivity tnc = Robolectric.buildActivity(TncActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tnc.currentFragment instanceof SinglePolicyTncFragment);

        tnc.onBackPressed();
        assertTrue(tnc.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(tnc).getResultCode());

        shadowOf(caller).receiveResult(started.intent, shadowOf(tnc).getResultCode(), null);
        assertTrue(caller.isFinishing());
    }

    @Test
    public void acceptedNewTermsAreSentToTheServer() throws InterruptedException {
        StubStore.User user = signedInUser();
        String termId = StubServer.current().store().terms("WALLET").get(0).id; // a required term the server has
        agreeAllBut(user, termId);

        Activity caller = openScreenWithNewTerms(termId);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        TncActivity tnc = Robolectric.buildActivity(TncActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SinglePolicyTncFragment terms = (SinglePolicyTncFragment) tnc.currentFragment;
        terms.checkBoxByTitle.values().iterator().next().performClick();
        terms.nextButton.performClick();
        awaitFinish(tnc);

        assertTrue(user.agreedTerms.contains(termId));
        assertAgreedAndBackOn(caller, started, tnc);
    }

    @Test
    public void severalNewTermsAreAcceptedTogether() throws InterruptedException {
        StubStore.User user = signedInUser();
        List<StubStore.TermDoc> wallet = StubServer.current().store().terms("WALLET");
        String first = wallet.get(0).id;
        String second = wallet.get(1).id; // both required
        agreeAllBut(user, first, second);

        Activity caller = openScreenWithNewTerms(first, second);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        TncActivity tnc = Robolectric.buildActivity(TncActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The wallet's own screen for several terms, with agree-all.
        MultiPolicyTncFragment terms = (MultiPolicyTncFragment) tnc.currentFragment;
        assertEquals(2, terms.checkBoxByTitle.size());
        terms.agreeAllCheckBox.performClick();
        terms.nextButton.performClick();
        awaitFinish(tnc);

        assertTrue(user.agreedTerms.containsAll(Arrays.asList(first, second)));
        assertAgreedAndBackOn(caller, started, tnc);
    }

    /** Waits for the agreement and the sign-in after it to be answered (the screen then finishes). */
    private static void awaitFinish(TncActivity tnc) throws InterruptedException {
        for (int i = 0; i < 20 && !tnc.isFinishing(); i++) {
            PhoneStandIns.settle();
        }
    }

    /**
     * The agreement went through and the sign-in that follows it too: the new-agreement flag and
     * the stored terms are cleared, the terms screen ends with OK, and the screen that asked stays
     * open without asking again.
     */
    private static void assertAgreedAndBackOn(Activity caller, ShadowActivity.IntentForResult started, TncActivity tnc) {
        assertFalse(PropertyStore2.getInstance().getNewAgreementIsNeeded());
        assertNull(SpayBaseController.getTermsInfo());
        assertTrue(tnc.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(tnc).getResultCode());
        shadowOf(caller).receiveResult(started.intent, shadowOf(tnc).getResultCode(), null);
        assertFalse(caller.isFinishing());
        Activity next = Robolectric.buildActivity(SpayGearActivity.class).setup().get();
        assertNull(shadowOf(next).peekNextStartedActivityForResult());
    }

    /**
     * The wallet user of the phone's account (user@wallet.example, whose id the account app's
     * stand-in derives from its name), signed in on this phone and its watch.
     */
    private static StubStore.User signedInUser() {
        PhoneStandIns.setUpFreshPhone();
        NetworkVariable.initNetworkVariable();
        StubStore.User user;
        try {
            user = PhoneStandIns.signInAccountUser();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        // The server stand-in is new for each test: the app's end-to-end key of an earlier one is
        // renewed with it first.
        CommonPreferences.getInstance().setE2eKeyUpdateTime(0L);
        return user;
    }

    /** The user agreed to every required term the server has (sign-in's and the wallet's) but these new ones. */
    private static void agreeAllBut(StubStore.User user, String... newTerms) {
        StubStore store = StubServer.current().store();
        List<String> agreed = new ArrayList<>();
        for (StubStore.TermDoc doc : store.terms("01")) {
            agreed.add(doc.id);
        }
        for (StubStore.TermDoc doc : store.terms("WALLET")) {
            agreed.add(doc.id);
        }
        agreed.removeAll(Arrays.asList(newTerms));
        store.agree(user, agreed, new ArrayList<>());
    }

    /**
     * What the sign-in stores when the server answers that new terms must be agreed to, with one of
     * the app's screens open for a provisioned user (any screen does: here the watch's lock screen).
     */
    private static Activity openScreenWithNewTerms(String... termIds) {
        ProvTermsInfo terms = new ProvTermsInfo();
        for (String termId : termIds) {
            ProvTermsInfo.ProvTermsListItem term = new ProvTermsInfo.ProvTermsListItem();
            term.setId(termId);
            term.setName("Terms of service " + termId);
            term.setOption("N");
            terms.getTermsList().add(term);
        }
        SpayBaseController.setTermsInfo(terms);
        PropertyStore2.getInstance().setNewAgreementIsNeeded(true);
        PropertyStore2.getInstance().setMemberPay(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermission.phoneStatePermissions);

        Activity caller = Robolectric.buildActivity(SpayGearActivity.class).setup().get();
        ShadowActivity.IntentForResult started = shadowOf(caller).peekNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(50000, started.requestCode);
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(started.intent, 0));
        return caller;
    }
}
