package com.samsung.android.samsungpay.gear.solaris.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.samsung.android.samsungpay.gear.PhoneStandIns;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.solaris.SolarisPhone;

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
 * back to the account's opening; a month's download opens that month's statement.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarisStatementOfAccountActivityTest {

    @After
    public void tearDown() {
        PhoneStandIns.tearDownFreshPhone();
    }

    @Test
    public void listsTheMonthsSinceTheAccountOpenedAndOpensTheChosenOne() throws InterruptedException {
        SolarisApi bank = SolarisPhone.setUp();
        SolarisApi.Person person = bank.openAccount("Erika", "Mustermann", 0, 0);
        SolarisPhone.signIn(person);
        Calendar opened = Calendar.getInstance();
        opened.set(Calendar.DAY_OF_MONTH, 1);
        opened.set(Calendar.HOUR_OF_DAY, 12);
        opened.add(Calendar.MONTH, -14);
        person.accounts.values().iterator().next().createdAt =
                opened.toInstant().truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString();
        Application app = RuntimeEnvironment.getApplication();

        SolarisAccountInformationActivity info = SolarisPhone.open(SolarisAccountInformationActivity.class,
                new Intent(app, ActivityClassProvider.getSolarisAccountInformationActivityClass())).get();
        PhoneStandIns.settle();
        info.binding.statementButton.performClick();
        Intent intent = shadowOf(info).getNextStartedActivity();
        SolarisStatementOfAccountActivity screen = SolarisPhone.open(SolarisStatementOfAccountActivity.class, intent).get();

        StatementListAdapter.StatementItem current = screen.statements.get(1);
        assertEquals("bank", current.getYear());
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.MONTH)), current.getMonth());
        int last = screen.statements.size() - 1;
        StatementListAdapter.StatementItem first = screen.statements.get(last);
        assertEquals(String.valueOf(opened.get(Calendar.YEAR)), first.getYear());
        assertEquals(String.valueOf(opened.get(Calendar.MONTH)), first.getMonth());

        ListView list = screen.findViewById(R.id.statement_account_listview);
        list.getAdapter().getView(last, null, list).findViewById(R.id.statement_download_pdf_past).performClick();
        Intent viewer = shadowOf(app).getNextStartedActivity();
        assertEquals(SolarisStatementViewerActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(first.getYear(), viewer.getStringExtra("year"));
        assertEquals(first.getMonth(), viewer.getStringExtra("month"));
        assertNotNull(app.getPackageManager().resolveActivity(viewer, 0));
    }
}
