/*
 * Puts plain-text terms on the watch's card before the hello syncs it, opens the card's detail
 * from the home tile and follows the footer link into the terms activity. The started intent is
 * checked to resolve to a declared activity; the terms activity is then built from it and its
 * binding read directly.
 */
package com.samsung.android.samsungpay.gear.ui.cardmgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.SpayMainActivity;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchWallet;
import unnamed.PropertyStore2;
import unnamed.StatusCodes;

/**
 * A card's terms: the watch's token carries the issuer's terms of service as text; the card
 * detail's footer links them, and the link opens the terms screen with that text.
 */
@RunWith(RobolectricTestRunner.class)
public class SpayCardDetailTnCActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void theFooterLinkShowsTheIssuersTerms() throws Exception {
        ProvisionedPhone.provision();
        WatchWallet.Card card = ProvisionedPhone.watch().getWallet().addActiveCard("VI", "Travel Visa", "1111");
        // Terms and their type are set on the watch's card before the hello, so the card the app
        // syncs carries them.
        card.terms = "1. The card may be used for purchases.";
        card.termsType = "text/plain";
        PropertyStore2.getInstance().setStage(StatusCodes.STATUS_DONE);
        ProvisionedPhone.watch().hello();
        PhoneStandIns.settle();

        SpayMainActivity home = ProvisionedPhone.openHome();
        home.findViewById(R.id.home_tile_card_layout).performClick();
        PhoneStandIns.settle();
        TextView link = SpayCardTransactionsActivityTest.detail(home).getView()
                .findViewById(R.id.card_detail_chase_customer_service_tnc);
        assertEquals(View.VISIBLE, link.getVisibility());
        link.performClick();

        Intent open = shadowOf(home).getNextStartedActivity();
        // A non-null resolveActivity shows the intent matches an activity in the manifest, which
        // building the activity directly would not check.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(open, 0));
        SpayCardDetailTnCActivity terms = Robolectric.buildActivity(SpayCardDetailTnCActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, terms.binding.tncTextView.getVisibility());
        assertEquals(card.terms, terms.binding.tncTextView.getText().toString());
        // The agree-all button closes the screen; isFinishing shows that finish was called.
        terms.binding.buttonLayout.agreeAllButton.performClick();
        assertEquals(true, terms.isFinishing());
    }
}
