/*
 * Opens the card import screen with the same intent that the import list would build, fills in
 * expiry and CVC, and confirms. It then polls until the registration flow reaches the terms step
 * before it checks the watch's wallet and the phone's database. Setup provisions the phone, waits
 * for the first sync and locks the watch, and tearDown resets the phone. The local type helper
 * focuses a field and then sets its text.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegCardImportActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.RegCardImportFragment;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.presenter.RegCardImportPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchWallet;

/**
 * EnrollCardSdkCommand and GetCardAttributeBrandCommand from their start in the app: the import
 * form that ImportCardListActivity opens for a watch card asks for its brand's attributes
 * (GET_CARD_ATTRIBUTE_BRAND), and its confirm enrols the card by its reference (ENROLL_CARD_SDK)
 * with the watch; the phone keeps the enrolled card.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollCardSdkCommandTest {
    @Before
    public void setUp() throws InterruptedException {
        PhoneStandIns.setUpProvisionedPhone();
        WatchCards.awaitFirstSync();
        WatchCards.watch().setLocked(true);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void importedCardIsEnrolledByItsReference() throws Exception {
        // This card is already on the watch, and its token id is passed as the card reference; the
        // newly enrolled card is later expected to carry that same value as its reference.
        WatchWallet.Card held = WatchCards.watch().getWallet().addActiveCard("VI", "Travel card", "4444");
        Application app = RuntimeEnvironment.getApplication();
        // The intent ImportCardListActivity builds for a card of the watch's import list (see
        // ImportCardListActivityTest): the card's reference is its token id.
        Intent importCard = new Intent(app, RegCardImportActivity.class)
                .setAction("com.samsung.android.spay.cardreg.ACTION_IMPORT_CARD")
                .putExtra("card_reference_id", held.tokenId)
                .putExtra("extra_card_brand", "VI")
                .putExtra("extra_card_type", "CREDIT")
                .putExtra("extra_card_display_name", "Travel card")
                .putExtra("cardTags", "")
                .putExtra("trType", "");
        // setup() takes the activity through create, start and resume; settle then lets the brand
        // attribute request it started finish before the form is inspected.
        RegCardImportActivity screen = Robolectric.buildActivity(RegCardImportActivity.class, importCard).setup().get();
        PhoneStandIns.settle();

        // The brand's attributes (the card ranges built into the app) ask for no zip code.
        RegCardImportFragment form = (RegCardImportFragment) screen.scenarioManager.getCurrentFragment();
        RegCardImportPresenter presenter = (RegCardImportPresenter) form.getPresenter();
        // The presenter holds the attributes returned for the brand, and the adapter row at
        // position 4 is expected to be hidden under them.
        assertFalse(presenter.cardInfoData.getCardAttributes().isAllowed());
        assertNotEquals(View.VISIBLE, form.getAdapter().getVisibility(4));

        // Expiry goes into separate month and two-digit year fields ("08", "39"); settle lets any
        // work queued by the edits run before next is clicked.
        type(screen, R.id.edit_card_valid_mm, "08");
        type(screen, R.id.edit_card_valid_yy, "39");
        type(screen, R.id.edit_card_cvc, "123");
        PhoneStandIns.settle();
        screen.findViewById(R.id.next).performClick();
        // Enrolment answers asynchronously, so this polls up to 50 times at 100 ms (about five
        // seconds) for the TnC step; the assertion below fails if the flow never reaches it.
        for (int i = 0; i < 50 && screen.scenarioManager.getCurrentStep() != RegStep.TnC; i++) {
            PhoneStandIns.settle();
            Thread.sleep(100);
        }
        assertEquals(RegStep.TnC, screen.scenarioManager.getCurrentStep());
        // Index 1 because addActiveCard already put the held card at index 0; the card enrolled by
        // reference is the wallet's second entry.
        WatchWallet.Card card = WatchCards.watch().getWallet().getCards().get(1);
        assertEquals(held.tokenId, card.reference);
        assertEquals("4444", card.lastFour);
        // On the phone side, the enrolled card's enrollment id finds the stored record, and the
        // test expects its cardState to be 200.
        CardInfoVO stored = SpayCardManager.getInstance().getCardByEnrollmentId(card.enrollmentId);
        assertEquals(200, stored.cardState);
    }

    private static void type(android.app.Activity screen, int id, String text) {
        EditText field = screen.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }
}
