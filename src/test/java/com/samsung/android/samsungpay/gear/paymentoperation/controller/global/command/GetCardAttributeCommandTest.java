/*
 * Starts registration on a provisioned phone with a locked watch and answers the card scanner it
 * launches with an empty successful result, which leads to manual card entry. Numbers are then
 * typed group by group into the four number fields, and the test reads what RegistrationController
 * and the dialog shadow report. typeNumber fills the fields in order through type, which settles
 * after every edit. Dialog state is held globally by the shadow, so it is reset between the two
 * checks.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.WatchCards;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.data.CardAttributesApp;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationController;
import com.samsung.android.samsungpay.gear.ui.cardreg.RegistrationScenarioManagerBase.RegStep;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import unnamed.ActivityRegistry;

/**
 * GetCardAttributeCommand from its start in the app: on registration's card entry a typed card
 * number is looked up in the card ranges (RegCardInfoPayment, RegistrationController), and the
 * range's attributes reach the screen; a number of no range gets the incorrect-card dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCardAttributeCommandTest {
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
    public void aTypedNumberGetsItsRangesAttributes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, ActivityRegistry.getInstance().registrationActivityClass);
        RegistrationActivity reg = Robolectric.buildActivity(RegistrationActivity.class, start).setup().get();
        PhoneStandIns.settle();
        // Registration first starts a scan activity for a result; answering it with RESULT_OK and
        // an empty intent moves the flow to EditCard, which the next line asserts.
        ShadowActivity.IntentForResult scan = shadowOf(reg).getNextStartedActivityForResult();
        shadowOf(reg).receiveResult(scan.intent, Activity.RESULT_OK, new Intent());
        PhoneStandIns.settle();
        assertEquals(RegStep.EditCard, reg.scenarioManager.getCurrentStep());

        typeNumber(reg, "4111", "1111", "1111", "1111");
        // With all four groups typed, the controller holds the matched range's attributes: label
        // "VI" and sort order 16.
        CardAttributesApp attributes = RegistrationController.getInstance().getCardAttributes();
        assertEquals("VI", attributes.getLabel());
        assertEquals(16, attributes.getSortOrder());
        // Clearing the latest dialog here means the check below can only see a dialog raised by
        // the second number.
        ShadowDialog.reset();

        // A new number, typed from the start: its first eight digits are looked up.
        type(reg, R.id.edit_card_number4, "");
        type(reg, R.id.edit_card_number3, "");
        type(reg, R.id.edit_card_number2, "");
        type(reg, R.id.edit_card_number1, "9111");
        type(reg, R.id.edit_card_number2, "1111");
        // The latest dialog must be showing, and its message view must hold the incorrect-card
        // text read from the app's resources.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.getString(R.string.CARD_INFO_INCORRECT_MSG), ((android.widget.TextView) ShadowDialog
                .getLatestDialog().findViewById(R.id.dialog_txt_message)).getText().toString());
    }

    private static void typeNumber(Activity reg, String... groups) throws InterruptedException {
        // The ids follow the fields' group order; groups needs at least four entries, one for each
        // field, or groups[i] throws.
        int[] ids = {R.id.edit_card_number1, R.id.edit_card_number2, R.id.edit_card_number3, R.id.edit_card_number4};
        for (int i = 0; i < ids.length; i++) {
            type(reg, ids[i], groups[i]);
        }
    }

    private static void type(Activity reg, int id, String text) throws InterruptedException {
        EditText field = reg.findViewById(id);
        field.requestFocus();
        field.setText(text);
        // Settling after every edit lets the work queued by one text change run before the next
        // field is touched.
        PhoneStandIns.settle();
    }
}
