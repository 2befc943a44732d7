package com.samsung.android.samsungpay.gear.ui.tnc;

import static org.junit.Assert.assertEquals;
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

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stubserver.ConfProvider;
import stubserver.StubServer;
import stubserver.StubStore;
import unnamed.CommonPreferences;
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
        StubServer.stop();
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
        StubServer.start();
        Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
        NetworkVariable.initNetworkVariable();
        StubStore store = StubServer.current().store();
        StubStore.User user = store.createUser("gu-tnc");
        CommonPreferences.getInstance().setSamsungPayMasterId(user.masterId);
        String termId = store.terms("WALLET").get(0).id; // a required term the server has

        Activity caller = openScreenWithNewTerms(termId);
        TncActivity tnc = Robolectric.buildActivity(TncActivity.class,
                shadowOf(caller).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SinglePolicyTncFragment terms = (SinglePolicyTncFragment) tnc.currentFragment;
        terms.checkBoxByTitle.values().iterator().next().performClick();
        terms.nextButton.performClick();
        PhoneStandIns.settle();

        assertTrue(user.agreedTerms.contains(termId));
    }

    /**
     * What the sign-in stores when the server answers that new terms must be agreed to, with one of
     * the app's screens open for a provisioned user (any screen does: here the watch's lock screen).
     */
    private static Activity openScreenWithNewTerms(String termId) {
        ProvTermsInfo terms = new ProvTermsInfo();
        ProvTermsInfo.ProvTermsListItem term = new ProvTermsInfo.ProvTermsListItem();
        term.setId(termId);
        term.setName("Terms of service");
        term.setOption("N");
        terms.getTermsList().add(term);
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
