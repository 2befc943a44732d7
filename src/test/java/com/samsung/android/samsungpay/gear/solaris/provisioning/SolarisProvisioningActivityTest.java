/*
 * Runs a fresh card onboarding started from the intent that the service locator's Solaris
 * interface builds. On opening, one request each to partners and existence must go out and the
 * terms page must show. Each page is a fragment found by the label of its ApplicationStep. The
 * test fills the employment, name and birth, phone and address pages in order, and checks that the
 * address page sends nothing while the city is empty. Then one address check and one person
 * creation must have reached the bank with the typed values, birth date and phone number
 * normalised, before the device binding starts.
 */
package com.samsung.android.samsungpay.gear.solaris.provisioning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;
import com.samsung.android.samsungpay.gear.solaris.devicebind.SolarisDeviceBindActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.SolarisApi;
import unnamed.AdditionalInfoFragment;
import unnamed.AddressFragment;
import unnamed.ApplicationStep;
import unnamed.EmploymentStatusFragment;
import unnamed.ServiceLocator2;
import unnamed.SolarisPreferences;

/**
 * The card onboarding started fresh through the Solaris module: the onboarding screen reads the
 * bank's partners, asks the bank what it holds for this phone (nothing yet) and shows the terms;
 * agreed, the person is typed in page by page (employment, name and birth, phone, address), the
 * bank checks the address and creates the person, and the device binding comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisProvisioningActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void onboardingGoesFromTheTermsToTheDeviceBinding() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        // The wallet is provisioned before the Solaris intent is built, so the onboarding starts
        // on a phone that already has a wallet.
        SolarisPhone.provisionWallet();
        Intent intent = ServiceLocator2.getSolarisInterface()
                .getIntentForStartSolarisCard(RuntimeEnvironment.getApplication());

        SolarisProvisioningActivity screen = SolarisPhone.open(SolarisProvisioningActivity.class, intent).get();
        PhoneStandIns.settle();

        // requestsTo counts the calls the stub bank recorded for a method and path; exactly one is
        // expected for each.
        assertEquals(1, SolarisPhone.requestsTo("GET", "partners"));
        assertEquals(1, SolarisPhone.requestsTo("GET", "existence"));
        // The step is read through the logging getter, which reports TNC on the first page.
        assertEquals(ApplicationStep.TNC, SolarisPreferences.getInstance().getCurrentStepForSaLogging());
        assertNotNull(screen.getSupportFragmentManager().findFragmentByTag(ApplicationStep.TNC.getLabel()));

        // The terms: agree to all, Next.
        screen.findViewById(R.id.tnc_agree_all_checkbox).performClick();
        screen.findViewById(R.id.next).performClick();
        PhoneStandIns.settle();

        EmploymentStatusFragment employment = (EmploymentStatusFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ApplicationStep.PERSONAL_INFO.getLabel());
        // The first status button is the choice the bank later records as "EMPLOYED".
        employment.binding.firstStatusButton.performClick();
        employment.binding.nextButton.performClick();
        PhoneStandIns.settle();

        AdditionalInfoFragment name = (AdditionalInfoFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ApplicationStep.PERSONAL_INFO_ADDITIONAL.getLabel());
        name.firstNameInput.setText("Erika");
        name.lastNameInput.setText("Mustermann");
        name.birthCityInput.setText("Berlin");
        name.birthDateButton.performClick();
        // The latest dialog is the date picker opened by the birth date button.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so (1984, 2, 7) is 7 March 1984 and the bank receives
        // "1984-03-07".
        picker.updateDate(1984, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the OK button posted, so the date is set before Next is
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.person_next).performClick();
        PhoneStandIns.settle();

        assertNotNull(screen.getSupportFragmentManager()
                .findFragmentByTag(ApplicationStep.PERSONAL_INFO_ADDITIONAL_SECOND.getLabel()));
        ((EditText) screen.findViewById(R.id.person_phonenumber_et)).setText("15123456789");
        // Not liable to tax in the US.
        ((CheckBox) screen.findViewById(R.id.confirm_tax_checkbox)).performClick();
        // The phone is typed without a leading 0 or country code; the bank is expected to get
        // "+4915123456789".
        screen.findViewById(R.id.person_next).performClick();
        PhoneStandIns.settle();

        AddressFragment address = (AddressFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(ApplicationStep.ADDRESS.getLabel());
        // Out of its error state the postal code shows its digit hint; in it, the hint goes.
        address.binding.executePendingBindings();
        assertEquals(View.VISIBLE, address.binding.digitCountText.getVisibility());
        // setEnabled(true) puts the postal code into its error state, where the digit hint must be
        // GONE.
        address.binding.setEnabled(true);
        address.binding.executePendingBindings();
        assertEquals(View.GONE, address.binding.digitCountText.getVisibility());
        address.binding.addressItemLine1.setText("Unter den Linden 5");
        address.binding.inputField.setText("10117");
        // Without a city the page refuses to go on: nothing goes to the bank.
        address.nextButton.performClick();
        PhoneStandIns.settle();
        assertEquals(0, SolarisPhone.requestsTo("POST", "address/check"));

        address.binding.addressItemCity.setText("Berlin");
        address.nextButton.performClick();
        PhoneStandIns.settle();

        // After the city is filled, one address check and then one person creation are expected.
        assertEquals(1, SolarisPhone.requestsTo("POST", "address/check"));
        assertEquals(1, SolarisPhone.requestsTo("POST", "persons"));
        // Looked up by the person id the onboarding saved, which ties the saved id to the person
        // the bank created.
        SolarisApi.Person person = bank.findPerson(SolarisPreferences.getInstance().getPersonId());
        assertEquals("Erika", person.firstName);
        assertEquals("Mustermann", person.lastName);
        assertEquals("1984-03-07", person.birthDate);
        assertEquals("Berlin", person.birthCity);
        assertEquals("EMPLOYED", person.employmentStatus);
        assertEquals("+4915123456789", person.mobileNumber);
        assertEquals("10117", person.postalCode);
        assertEquals("Berlin", person.city);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SolarisDeviceBindActivity.class.getName(), next.getComponent().getClassName());
        // The onboarding screen finishes as it hands over to the device binding.
        assertTrue(screen.isFinishing());
    }
}
