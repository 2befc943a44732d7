package com.samsung.android.samsungpay.gear.ui.cardreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;
import com.samsung.android.samsungpay.gear.ui.cardreg.cardinfoinput.cardimport.RegCardImportFragment;
import com.samsung.android.sdk.accessory.SAAgentV2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.watch.WatchPeer;

/**
 * Importing a card of the phone's wallet, with the intent ImportCardListActivity builds for the
 * chosen card (ACTION_IMPORT_CARD and the card's brand, type, name and reference): registration
 * skips the scanner and opens the import form at the card-entry step, with the card's details
 * taken for its enrollment.
 */
@RunWith(RobolectricTestRunner.class)
public class RegCardImportActivityTest {

    @Before
    public void setUp() {
        PhoneStandIns.setUpProvisionedPhone();
        ((WatchPeer) SAAgentV2.getAttachedPeer()).setLocked(true);
    }

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void importedCardStartsAtCardEntryWithItsDetails() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent importCard = new Intent(app, RegCardImportActivity.class)
                .setAction("com.samsung.android.spay.cardreg.ACTION_IMPORT_CARD")
                .putExtra("card_reference_id", "ref-42")
                .putExtra("extra_card_brand", "VI")
                .putExtra("extra_card_type", "CREDIT")
                .putExtra("extra_card_display_name", "Travel card")
                .putExtra("cardTags", "")
                .putExtra("trType", "");
        assertNotNull(app.getPackageManager().resolveActivity(importCard, 0));

        RegCardImportActivity screen = Robolectric.buildActivity(RegCardImportActivity.class, importCard).setup().get();
        PhoneStandIns.settle();

        assertFalse(screen.isFinishing());
        assertNull("the scanner was opened", shadowOf(screen).getNextStartedActivity());
        assertEquals(RegStep.EditCard, screen.scenarioManager.getCurrentStep());
        assertTrue(screen.scenarioManager.getCurrentFragment() instanceof RegCardImportFragment);
        assertEquals("Travel card", RegistrationController.getInstance().getEnrollCardInfo().getCardDisplayName());
    }
}
