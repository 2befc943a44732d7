package com.samsung.android.samsungpay.gear.solaris.detail;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import stubserver.SolarisApi;
import unnamed.ActivityClassProvider;
import unnamed.SolarisPreferences;

/**
 * The split pay statements: one row per year since the account was opened; a row's download
 * fetches that year's statement from the bank, saves it and hands it through the app's
 * FileProvider to the PDF viewer the user picks.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisSplitpayStatementAccountActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void aYearsStatementOpensInThePdfViewer() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisApi.Account account = person.accounts.values().iterator().next();
        account.creditLineId = "cl-1";
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The bytes begin with a PDF header and are compared byte for byte with what the
        // FileProvider serves later.
        byte[] pdf = ("%PDF-1.4 split pay " + (thisYear - 1)).getBytes(StandardCharsets.US_ASCII);
        account.splitpayStatements.put(String.valueOf(thisYear - 1), pdf);
        SolarisPhone.signIn(person);
        SolarisPreferences.getInstance().setCreditlineId("cl-1");
        Calendar opened = Calendar.getInstance();
        // Opened on 1 March of last year, the account spans two calendar years, hence two rows
        // with last year at index 1.
        opened.set(thisYear - 1, Calendar.MARCH, 1);
        SolarisPreferences.getInstance().setAccountCreatedAt(opened.getTimeInMillis());

        // As the account information's split pay statements button builds it.
        Application app = RuntimeEnvironment.getApplication();
        SolarisSplitpayStatementAccountActivity list = SolarisPhone.open(SolarisSplitpayStatementAccountActivity.class,
                new Intent(app, ActivityClassProvider.getSolarisSplitpayStatementAccountActivityClass())).get();
        ListView rows = list.findViewById(R.id.statement_account_listview);
        assertEquals(2, rows.getAdapter().getCount());
        assertEquals(String.valueOf(thisYear - 1), rows.getAdapter().getItem(1));

        // getView with no recycled view inflates a fresh row for position 1, so its download
        // button can be clicked without laying out the list.
        View row = rows.getAdapter().getView(1, null, rows);
        row.findViewById(R.id.statement_download_pdf_past).performClick();
        // The row starts the viewer through the application context, so the intent is read from
        // the application's shadow, not the activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(String.valueOf(thisYear - 1), intent.getStringExtra("year"));
        SolarisSplitpayStatementViewerActivity viewer =
                SolarisPhone.open(SolarisSplitpayStatementViewerActivity.class, intent).get();
        PhoneStandIns.settle();

        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The chooser carries the real VIEW intent in EXTRA_INTENT.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        Uri uri = view.getData();
        assertEquals("com.samsung.android.samsungpay.gear", uri.getAuthority());
        // Reading the URI through the content resolver goes through the FileProvider, which proves
        // the saved file is served with the fetched bytes.
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
        // The viewer finishes itself once it has handed the file on.
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void aYearWithoutAStatementOpensNothing() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        person.accounts.values().iterator().next().creditLineId = "cl-1";
        SolarisPhone.signIn(person);
        SolarisPreferences.getInstance().setCreditlineId("cl-1");
        // As a statement row builds it, for a year the bank has no statement of.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SolarisSplitpayStatementViewerActivity.class)
                .putExtra("year", "2020").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SolarisSplitpayStatementViewerActivity viewer =
                SolarisPhone.open(SolarisSplitpayStatementViewerActivity.class, intent).get();
        PhoneStandIns.settle();

        // Exactly one GET: the viewer asks once and does not retry on an empty answer.
        assertEquals(1, SolarisPhone.requestsTo("GET",
                "persons/" + person.id + "/accounts/" + person.accounts.keySet().iterator().next()
                        + "/creditLine/cl-1/splitpaystatements"));
        assertNull(shadowOf(viewer).getNextStartedActivity());
        // The progress dialog is dismissed on the empty result as well, not left showing.
        assertFalse(viewer.progressDialog.isShowing());
    }
}
