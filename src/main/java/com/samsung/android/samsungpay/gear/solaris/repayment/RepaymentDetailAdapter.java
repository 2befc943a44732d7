/*
 * Shows repayment entries as read-only list rows, each with a date, a plus-signed amount and a
 * minus-signed interest. setItems replaces the list. getView inflates a row only when none is
 * recycled, then rebinds all three texts from the RepaymentEntry at that position. RepaymentEntry
 * holds raw values, and its static dateOf, amountOf and interestOf read its getters.
 */
package com.samsung.android.samsungpay.gear.solaris.repayment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.CurrencyUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

public class RepaymentDetailAdapter extends BaseAdapter {
    public ArrayList<RepaymentEntry> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        View v = convertView;

        if (v == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = inflater.inflate(R.layout.solaris_repayment_detail_list_item, parent, false);
            // New rows are disabled, and every bound row is made non-clickable below, so rows are
            // for reading only.
            v.setEnabled(false);
        }
        TextView dayMonth = (TextView) v.findViewById(R.id.dayMonth);
        TextView amount = (TextView) v.findViewById(R.id.max_mustermann_amount);
        TextView interestAmount = (TextView) v.findViewById(R.id.interest_amount);

        RepaymentEntry item = items.get(position);

        // Both formats use UTC, so turning a yyyy-MM-dd string into day.month.year never moves it
        // to another day through a time-zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            SimpleDateFormat desiredFormat = new SimpleDateFormat("dd.MM.yyyy");
            desiredFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = format.parse(RepaymentEntry.dateOf(item));
            // A null parse result is sent to the catch, which shows the original string
            // unformatted, as it does for a string that fails to parse.
            Objects.requireNonNull(date);
            dayMonth.setText(desiredFormat.format(date));
        } catch (ParseException | NullPointerException pe) {
            dayMonth.setText(RepaymentEntry.dateOf(item));
        }

        // The plus and minus signs are prefixed here for every row, whatever the value.
        amount.setText("+ " + CurrencyUtil.formatCurrencyAmount(item.getCurrency(), RepaymentEntry.amountOf(item)));
        interestAmount.setText("- " + CurrencyUtil.formatCurrencyAmount(item.getCurrency(), RepaymentEntry.interestOf(item)));

        v.setClickable(false);
        return v;
    }

    /**
     * The raw list type lets any ArrayList in unchecked; the reference is stored, so the adapter
     * reads the caller's list directly.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    /**
     * One repayment row: date as a yyyy-MM-dd string, and amount and interest as longs passed to
     * the currency formatter with the entry's currency.
     */
    public static class RepaymentEntry {
        public String date;
        public long amount;
        public long interest;
        public String currency;

        public RepaymentEntry(String date, long amount, long interest, String currency) {
            this.date = date;
            this.amount = amount;
            this.interest = interest;
            this.currency = currency;
        }


        public final String getDate() {
            return date;
        }

        public final long getAmount() {
            return amount;
        }

        public final long getInterest() {
            return interest;
        }

        public static String dateOf(RepaymentEntry repaymentEntry) {
            return repaymentEntry.getDate();
        }

        public static long amountOf(RepaymentEntry repaymentEntry) {
            return repaymentEntry.getAmount();
        }

        public static long interestOf(RepaymentEntry repaymentEntry) {
            return repaymentEntry.getInterest();
        }

        public String getCurrency() {
            return currency;
        }
    }
}
