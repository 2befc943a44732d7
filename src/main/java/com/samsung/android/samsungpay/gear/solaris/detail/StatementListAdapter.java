/*
 * Backs a list of account statements. addStatements copies incoming items into items and decides
 * which become dividers. getView then shows either a year divider or a month row for each entry.
 * Tapping a row's download button opens the statement viewer with that item's year, month and
 * month text.
 */
package com.samsung.android.samsungpay.gear.solaris.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ClickGuard;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;

public class StatementListAdapter extends BaseAdapter {
    public static final String TAG = StatementListAdapter.class.getSimpleName();
    /**
     * Used to start the viewer activity; getView inflates with the parent's context instead.
     */
    public Context context;

    /**
     * Entries in display order, filled by addStatements; an entry's position is also its item id.
     */
    public ArrayList<StatementItem> items = new ArrayList<>();

    public StatementListAdapter(Context context) {
        this.context = context;
    }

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();

        // Rows are recycled: a passed-in view is reused and only the visibility, texts and click
        // listener are reset.
        if (null == convertView) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.solaris_statement_of_account_activity_listview_item, parent, false);
        }

        RelativeLayout contentLayout = (RelativeLayout) convertView.findViewById(R.id.content_month);
        LinearLayout dividerLayout = (LinearLayout) convertView.findViewById(R.id.divider_year);

        TextView year = (TextView) convertView.findViewById(R.id.divider_year_text);
        TextView month = (TextView) convertView.findViewById(R.id.statement_past_months);
        ImageButton downloadButton = (ImageButton) convertView.findViewById(R.id.statement_download_pdf_past);

        // Each row layout holds both the divider and the month content; the flag picks which one
        // is visible, while both texts are set either way.
        if (items.get(position).isDivider()) {
            dividerLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else {
            dividerLayout.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        }

        year.setText(items.get(position).getYear());
        month.setText(items.get(position).getMonthText());

        // The listener is replaced on every bind so a recycled row opens the item at its current
        // position.
        downloadButton.setOnClickListener(b -> onStatementClick(position, b));

        return convertView;
    }

    private void onStatementClick(int position, View view) {
        WpLogger.logVerbose(TAG, "splitpaystatementAccount.setOnClickListener()");
        // Repeated taps are ignored by ClickGuard.
        if (ClickGuard.isDoubleClick(view)) {
            return;
        }
        // BigData Analytics Logging
        SpayCommonUtils.logBigData("DE017", "DE066", -1, null);
        Intent intentSolarisStatementViewer =
                new Intent(view.getContext(), SolarisStatementViewerActivity.class);
        intentSolarisStatementViewer.putExtra("year",
                items.get(position).getYear());
        intentSolarisStatementViewer.putExtra("month",
                items.get(position).getMonth());
        intentSolarisStatementViewer.putExtra("monthText",
                items.get(position).getMonthText());
        WpLogger.logVerbose(TAG,"statementDownloadPdfPast.setOnClickListener)"
                + " year:" + items.get(position).getYear()
                + "month" + items.get(position).getMonth() + " monthText:" + items.get(position).getMonthText()
        );
        // NEW_TASK lets the start succeed when the stored context is not an Activity.
        intentSolarisStatementViewer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intentSolarisStatementViewer);
    }

    /**
     * Adds the given items; the current statement entry and entries with a numeric month text become dividers.
     */
    public void addStatements(List<StatementItem> statementList){
        // The incoming divider flag is not read; each copy gets its flag from the month text
        // alone.
        for (StatementItem statementItem : statementList) {
            String stringToBeMatched = StatementItem.readMonthText(statementItem);
            // Matches a month text made only of digits, or an empty one; e.g. "12" or a year
            // string makes a divider, "March" does not.
            String pattern = "(^[0-9]*$)";
            Pattern r = Pattern.compile(pattern);
            Matcher m = r.matcher(stringToBeMatched);
            // check for current statement text and change the values to localString of "Current Statement"
            if (StatementItem.readMonthText(statementItem).equals(MediatorHolder.getContext().getResources().getString(R.string.solaris_statement_of_account_current_statement))) {
                StatementItem.writeMonthText(statementItem, MediatorHolder.getContext().getResources().getString(R.string.solaris_statement_of_account_current_statement));
                StatementItem.writeYear(statementItem, MediatorHolder.getContext().getResources().getString(R.string.solaris_statement_of_account_current_statement));
                StatementItem.writeMonth(statementItem, MediatorHolder.getContext().getResources().getString(R.string.solaris_statement_of_account_current_statement));
                StatementItem newItem = new StatementItem(StatementItem.readYear(statementItem), StatementItem.readMonth(statementItem), StatementItem.readMonthText(statementItem), true);
                items.add(newItem);
            } else {

                boolean matchFound = m.find();
                // Other items are copied with the divider flag set by the digit pattern.
                StatementItem newItem = new StatementItem(StatementItem.readYear(statementItem), StatementItem.readMonth(statementItem), StatementItem.readMonthText(statementItem), matchFound);
                items.add(newItem);
            }
        }

    }

    /**
     * One list row: year, month and month text as strings, plus the divider flag that getView uses
     * to choose the layout.
     */
    public static class StatementItem {
        public String year, month, monthText;
        public Boolean divider = false;

        public StatementItem(String year, String month, String monthText,
                       Boolean divider) {
            this.setYear(year);
            this.setMonth(month);
            this.setMonthText(monthText);
            this.setDivider(divider);
        }

        public String getMonth() {
            return month;
        }

        public String getMonthText() {
            return monthText;
        }

        public Boolean isDivider() {
            return divider;
        }


        public String getYear() {
            return year;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setMonthText(String monthText) {
            this.monthText = monthText;
        }

        public void setDivider(Boolean header) {
            this.divider = header;
        }

        public void setYear(String year) {
            this.year = year;
        }

        /**
         * The static helpers read and write the fields directly, like the getters and setters;
         * each write returns the value it stored.
         */
        public static String readMonthText(StatementItem si) {
            return si.monthText;
        }

        public static String writeMonthText(StatementItem si, String strMonthText){
            si.monthText = strMonthText;
            return strMonthText;
        }

        public static String readYear(StatementItem si) {
            return si.year;
        }

        public static String writeYear(StatementItem si, String strYear){
            si.year = strYear;
            return strYear;
        }

        public static String readMonth(StatementItem si) {
            return si.month;
        }

        public static String writeMonth(StatementItem si, String strMonth){
            si.month = strMonth;
            return strMonth;
        }

    }

}
