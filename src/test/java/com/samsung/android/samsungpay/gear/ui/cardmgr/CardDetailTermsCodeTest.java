package com.samsung.android.samsungpay.gear.ui.cardmgr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayDBManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardInfoUpdateHelper;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.watch.WatchWallet;
import unnamed.PropertyStore2;
import unnamed.StatusCodes;

/**
 * A card whose terms are named by a terms code only (no service URL, no terms text): the card
 * detail's footer links them, and the link opens the terms page for that code.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDetailTermsCodeTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aTermsCodeAloneStillLinksTheTerms() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watch().getWallet().addActiveCard("VI", "Travel Visa", "1111");
        // The stage is marked done before the watch's hello; after settle, the card the wallet
        // just gained is in the app's list.
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_DONE);
        ProvisionedPhone.watch().hello();
        PhoneStandIns.settle();
        // The code goes into the stored card only after that sync, and the watch's card carries no
        // terms text, so the code is the detail's only terms source.
        SpayDBManager.getInstance().request(new CardInfoUpdateHelper(card.enrollmentId).setTermsCode("T-0001"));

        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        TextView link = SpayCardTransactionsActivityTest.detail(home).getView()
                .findViewById(R.id.card_detail_chase_customer_service_tnc);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();

        // Only the terms-code extra of the started intent is checked, not which screen it targets.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals("T-0001", open.getStringExtra("extra_webviews_terms_code"));
    }
}
