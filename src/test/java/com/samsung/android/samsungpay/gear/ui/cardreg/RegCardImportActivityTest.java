package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.RegCardImportFragment;
import com.samsung.android.samsungpay.gear.ui.home.ProvisionedPhone;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;
import standin.watch.WatchWallet;
import unnamed.RestoreCardManager;

/**
 * Importing a card of the watch's import list, with the intent ImportCardListActivity builds for
 * the chosen card (ACTION_IMPORT_CARD and the card's brand, type, name and reference): registration
 * skips the scanner and opens the import form at the card-entry step, naming the card and its last
 * four; with its expiry date and CVC the card is enrolled on the watch by its reference.
 */
@RunWith(RobolectricTestRunner.class)
public class RegCardImportActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void importedCardStartsAtCardEntryWithItsDetailsAndIsEnrolled() throws Exception {
        // The watch's card this phone has not registered; the home screen loads the import list.
        ProvisionedPhone.provision();
        ProvisionedPhone.watchSupports("FEATURE_IMPORT_CARD");
        WatchWallet.Card old = ProvisionedPhone.watch().getWallet().addActiveCard("AX", "Travel card", "4242");
        ProvisionedPhone.openHome();
        ProvisionedPhone.watch().setLocked(true);
        Application app = RuntimeEnvironment.getApplication();
        CardInfoVO listed = RestoreCardManager.getInstance(app).getAllRestoreCards().get(0);

        Intent importCard = new Intent(app, RegCardImportActivity.class)
                .setAction("com.samsung.android.spay.cardreg.ACTION_IMPORT_CARD")
                .putExtra("card_reference_id", listed.cardRefId)
                .putExtra("extra_card_brand", listed.cardBrand)
                .putExtra("extra_card_type", listed.cardType)
                .putExtra("extra_card_display_name", listed.cardDisplayName)
                .putExtra("cardTags", listed.cardTags)
                .putExtra("trType", listed.trType);
        assertNotNull(app.getPackageManager().resolveActivity(importCard, 0));

        RegCardImportActivity screen = Robolectric.buildActivity(RegCardImportActivity.class, importCard).setup().get();
        PhoneStandIns.settle();

        assertFalse(screen.isFinishing());
        assertNull("the scanner was opened", shadowOf(screen).getNextStartedActivity());
        assertEquals(RegStep.EditCard, screen.scenarioManager.getCurrentStep());
        assertTrue(screen.scenarioManager.getCurrentFragment() instanceof RegCardImportFragment);
        assertEquals("Travel card", RegistrationController.getInstance().getEnrollCardInfo().getCardDisplayName());
        assertEquals(screen.getString(R.string.you_are_activating_card, "Travel card(****4242)"),
                ((TextView) screen.findViewById(R.id.activating_card_info_tv)).getText().toString());

        // The expiry date and the Amex's 4-digit CID, then Next: the watch enrols the card by its
        // reference, with the CID as typed.
        RegistrationActivityTest.type(screen, R.id.edit_card_valid_mm, "08");
        RegistrationActivityTest.type(screen, R.id.edit_card_valid_yy, "39");
        RegistrationActivityTest.type(screen, R.id.edit_card_cvc, "7304");
        PhoneStandIns.settle();
        assertEquals("7304", RegistrationActivityTest.text(screen, R.id.edit_card_cvc));
        screen.findViewById(R.id.next).performClick();
        WatchPeer watch = ProvisionedPhone.watch();
        JSONObject enroll = RegistrationActivityTest.awaitRequest(watch, "ENROLL_CARD");
        assertEquals(old.tokenId, enroll.getString("enrolledCardRefId"));
        assertEquals("7304", RegistrationActivityTest.sentCid(watch));
        RegistrationActivityTest.awaitStep(screen, RegStep.TnC);
        WatchWallet.Card imported = watch.getWallet().getCards().get(1);
        assertEquals("4242", imported.lastFour);
        assertEquals("Travel card", imported.name);
        assertNotNull(SpayCardManager.getInstance().getCardByEnrollmentId(imported.enrollmentId));
    }
}
