/*
 * A single test walks from the account information screen's statement button to the statements
 * list and on to the statement viewer. The account is dated 14 months back, with one purchase in
 * its opening month and one in the month after. The test checks the list's current-statement item
 * and its oldest item, opens the oldest month's download, and expects the viewer intent to carry
 * that year and month. The viewer then makes one POST for the statement and hands a PDF to a
 * chooser. That PDF must hold only the opening month's booking.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.SolarisApi;
import unnamed.ActivityClassProvider;

/**
 * The statements list of the account information: the current statement first, then every month
 * back to the account's opening; a month's download opens that month's statement, which the bank
 * makes from that month's bookings, in a PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisStatementOfAccountActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void listsTheMonthsSinceTheAccountOpenedAndOpensTheChosenOne() throws Exception {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisPhone.provisionWallet();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisPhone.signIn(person);
        Calendar opened = Calendar.getInstance();
        // Day 1 at noon keeps the date on the same day when the instant is later written in UTC,
        // for any offset within twelve hours, so the bank's opening month matches the local one.
        opened.set(Calendar.DAY_OF_MONTH, 1);
        opened.set(Calendar.HOUR_OF_DAY, 12);
        opened.add(Calendar.MONTH, -14);
        SolarisApi.Account account = person.accounts.values().iterator().next();
        // createdAt is stored as an ISO-8601 UTC instant cut to whole seconds.
        account.createdAt = opened.toInstant().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        // 450 cents is the "Bakery  4.50 EUR" line expected in the document.
        account.bookPurchase("Bakery", 450, opened.getTimeInMillis());
        // The clone keeps opened unchanged while the second booking moves one month on.
        Calendar nextMonth = (Calendar) opened.clone();
        nextMonth.add(Calendar.MONTH, 1);
        // Bookshop falls in the following month, so it must not appear in the opening month's
        // statement.
        account.bookPurchase("Bookshop", 1999, nextMonth.getTimeInMillis());
        Application app = RuntimeEnvironment.getApplication();

        SolarisAccountInformationActivity info = SolarisPhone.open(SolarisAccountInformationActivity.class,
                new Intent(app, ActivityClassProvider.getSolarisAccountInformationActivityClass())).get();
        PhoneStandIns.settle();
        info.binding.statementButton.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        SolarisStatementOfAccountActivity screen = SolarisPhone.open(SolarisStatementOfAccountActivity.class, intent).get();

        StatementListAdapter.StatementItem current = screen.statements.get(1);
        assertEquals("bank", current.getYear());
        // The current statement sits at index 1 with year "bank". Its month is Calendar's
        // zero-based month number as a string.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)), current.getMonth());
        int last = screen.statements.size() - 1;
        StatementListAdapter.StatementItem first = screen.statements.get(last);
        assertEquals(String.valueOf(opened.get(Calendar.YEAR)), first.getYear());
        // The last item is the opening month; months are zero-based here too, so March would be
        // "2".
        assertEquals(String.valueOf(opened.get(Calendar.MONTH)), first.getMonth());

        ListView list = screen.findViewById(R.id.statement_account_listview);
        list.getAdapter().getView(last, null, list).findViewById(R.id.statement_download_pdf_past).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(SolarisStatementViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(first.getYear(), viewer.getStringExtra("year"));
        assertEquals(first.getMonth(), viewer.getStringExtra("month"));
        // The viewer intent must resolve to an activity declared in the manifest, not only name a
        // class.
        assertNotNull(app.getPackageManager().resolveActivity(viewer, 0));

        // The viewer gets that month's statement from the bank and hands it to a PDF viewer.
        SolarisStatementViewerActivity statement = SolarisPhone.open(SolarisStatementViewerActivity.class, viewer).get();
        PhoneStandIns.settle();
        assertEquals(1, SolarisPhone.requestsTo("POST", "persons/" + person.id + "/accounts/" + account.id
                + "/accountstatements"));
        // The started activity is a chooser; the VIEW intent is inside its EXTRA_INTENT.
        Intent view = shadowOf(statement).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        String document;
        try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
            // ISO-8859-1 maps each byte to one character, so the binary PDF becomes searchable
            // text without decoding errors.
            document = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        assertTrue(document.startsWith("%PDF-"));
        // The name appears as a PDF string literal, in parentheses.
        assertTrue(document.contains("(Erika Mustermann)"));
        assertTrue(document.contains("Bakery  4.50 EUR"));
        assertFalse(document.contains("Bookshop"));
        assertTrue(statement.isFinishing());
    }
}
