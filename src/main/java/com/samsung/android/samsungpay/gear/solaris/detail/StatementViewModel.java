/*
 * Builds statement-of-account data from the account creation time in preferences and the current
 * clock. buildStatementItems produces the rows for the statement list, and buildYearList produces
 * the years, newest first. Both store the current year in preferences, and buildStatementItems
 * also stores the current month. Both treat a creation time of 0 as now.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import androidx.databinding.ObservableField;
import androidx.lifecycle.ViewModel;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;
import com.samsung.android.samsungpay.gear.solaris.model.Statement;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import unnamed.BankingRepository;
import unnamed.Repositories;
import unnamed.SolarisPreferences;
import unnamed.WpLogger;

/**
 * View model for the statement of account. Builds the statement rows and the list of years.
 */
public class StatementViewModel extends ViewModel {

    /**
     * Obtained once from Repositories in the constructor.
     */
    public BankingRepository repository;

    public static final String TAG = "b";
    public final ObservableField<Statement> statements = new ObservableField<>();

    public StatementViewModel() {
        super();
        repository = Repositories.getBankingRepository();
    }

    /**
     * @return a list of statements
     */
    public List<StatementListAdapter.StatementItem> buildStatementItems() {
        SolarisPreferences account = SolarisPreferences.getInstance();

        long accountCreatedAt = account.getAccountCreatedAt();
        long currentTime = System.currentTimeMillis();

        WpLogger.logVerbose(TAG, "accountCreatedAt:" + accountCreatedAt);
        // A missing creation time (0) is replaced by now, giving a difference of zero months.
        if(accountCreatedAt == 0){
            accountCreatedAt = currentTime;
            WpLogger.logDebug(TAG, "currentTime:" + currentTime);
        }
        Calendar createdAt = new GregorianCalendar();
        createdAt.setTimeInMillis(accountCreatedAt);

        Calendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTimeInMillis(currentTime);
        int thisYear = currentCalendar.get(Calendar.YEAR);
        int currentMonth = currentCalendar.get(Calendar.MONTH);
        account.setThisYear(String.valueOf(thisYear));
        account.setThisMonth(String.valueOf(1+currentMonth));// to make month value between 1 and 12

        int diffYear = currentCalendar.get(Calendar.YEAR) - createdAt.get(Calendar.YEAR);
        // Whole months between creation and now, with zero-based months; e.g. created in March of
        // last year and now May gives 1*12 + 4 - 2 = 14.
        int diffMonth = diffYear * 12 + currentCalendar.get(Calendar.MONTH) - createdAt.get(Calendar.MONTH);
        WpLogger.logVerbose(TAG, "||||||||||||||diffYear :"+diffYear+"diffMonth :"+diffMonth);

        List<StatementListAdapter.StatementItem> items = new ArrayList<>();

        /* Static month and yearString to populate current statement section */
        String currentStatementValueString = MediatorHolder.getContext().getResources().getString(R.string.solaris_statement_of_account_current_statement);
        /* To get current month of statement */
        String monthString  = new SimpleDateFormat("MMMM", Locale.getDefault()).format(new Date());
        int month = currentMonth + 1;
        String yearString = null;
        if(month == 1){
            yearString = String.valueOf(thisYear - 1); //set current statement year to previous year in the month of January
        }
        else
            yearString = String.valueOf(thisYear);

        /*Add current statement item*/
        items.add(0, new StatementListAdapter.StatementItem(currentStatementValueString,
                currentStatementValueString, currentStatementValueString, Boolean.FALSE));
        // Index 0 is the current-statement row; index 1 is the current month, with year "bank",
        // the zero-based month and the localized month name.
        items.add(1, new StatementListAdapter.StatementItem("bank", String.valueOf(currentMonth), monthString, Boolean.TRUE));

        /*
         * Past rows start at index 3, after the current statement, the current month and the year row at index 2.
         */
        int m = currentMonth - 1;
        // Runs diffMonth + diffYear times: one row per past month plus one year-change row per
        // year crossed. In the March-to-May example, 15 passes give April to January, the
        // year-change row, then December down to March. add(count, ...) appends, since the list
        // already holds count entries. If the account was created this month, the loop does not
        // run and only two rows exist.
        for (int count = 3; count <= diffMonth + diffYear + 2; count++) {

            if(count == 3){
                // The year row goes in at index 2 before the first past month, using yearString.
                items.add(2, new StatementListAdapter.StatementItem(yearString,
                    yearString, yearString, Boolean.FALSE));
            }

            Calendar cal = Calendar.getInstance();
            // Day 1 is set before the month so that choosing a month shorter than today's date
            // does not roll over into the following month.
            cal.set(Calendar.DAY_OF_MONTH, 1);
            SimpleDateFormat month_date = new SimpleDateFormat("MMMM");

            // Crossing into the previous year adds a row with month and month text "12" and the
            // decremented year, and no month row on this pass; the next pass restarts at m = 11.
            if (m < 0) {
                m = 11;
                --thisYear;
                items.add(count, new StatementListAdapter.StatementItem(String.valueOf(thisYear), String.valueOf(12),
                        String.valueOf(12), Boolean.FALSE));
             } else {
                cal.set(Calendar.MONTH, m);
                String month_name = month_date.format(cal.getTime());
                // Past months store the zero-based month index as month and the default-locale
                // month name as text.
                items.add(count, new StatementListAdapter.StatementItem(String.valueOf(thisYear), String.valueOf(m),
                        month_name, Boolean.TRUE));
                m--;
            }

        }

        return items;
    }

    /**
     * @return the years from the current year back to the year the account was created
     */
    public List<String> buildYearList() {
        SolarisPreferences account = SolarisPreferences.getInstance();

        long accountCreatedAt = account.getAccountCreatedAt();
        long currentTime = System.currentTimeMillis();

        WpLogger.logInfo(TAG, "accountCreatedAt:" + accountCreatedAt);
        // A creation time of 0 counts as now, so only the current year is listed.
        if(accountCreatedAt == 0){
            accountCreatedAt = currentTime;
            WpLogger.logDebug(TAG, "currentTime:" + currentTime);
        }
        Calendar createdAt = new GregorianCalendar();
        createdAt.setTimeInMillis(accountCreatedAt);

        Calendar currentCalendar = new GregorianCalendar();
        currentCalendar.setTimeInMillis(currentTime);
        int thisYear = currentCalendar.get(Calendar.YEAR);
        account.setThisYear(String.valueOf(thisYear));
        int diffYear = currentCalendar.get(Calendar.YEAR) - createdAt.get(Calendar.YEAR);

        WpLogger.logInfo(TAG, "||||||||||||||diffYear :"+diffYear);

        List<String> items = new ArrayList<>();

        // Gives diffYear + 1 entries; e.g. an account created two calendar years ago yields this
        // year, last year and the year before. A creation time in a later year yields none.
        for (int i = 0; i < diffYear+1; i++, --thisYear) {
            items.add(i, String.valueOf(thisYear));
        }

        return items;
    }

}
