/*
 * Shows a list of statement strings, one row each, and opens the statement viewer for the row
 * whose download button is tapped. setStatements fills the list, getView binds each row's texts
 * and button, and onStatementClicked passes that row's string as the "year" extra.
 */
package unnamed;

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
import com.samsung.android.samsungpay.gear.solaris.detail.SolarisSplitpayStatementViewerActivity;

import java.util.ArrayList;
import java.util.List;

public class StatementListAdapter extends BaseAdapter {
    public static final String TAG = StatementListAdapter.class.getSimpleName();
    /**
     * Only grows: setStatements appends and nothing removes entries, so a second call adds the
     * strings again.
     */
    public ArrayList<String> items = new ArrayList<>();

    public Context context = null;

    public StatementListAdapter(Context context) {
        this.context = context;
    }

    private void onStatementClicked(int position, View view) {
        WpLogger.logVerbose(TAG, "splitpaystatementAccount.setOnClickListener()");
        // When isDoubleClick reports a double click, nothing is logged or started.
        if (!ClickGuard.isDoubleClick(view)) {
            SpayCommonUtils.logBigData("DE019", "DE071", -1L, null);
            Intent intent = new Intent(view.getContext(), SolarisSplitpayStatementViewerActivity.class);
            intent.putExtra("year", this.items.get(position));
            WpLogger.logInfo(TAG, "statementDownloadPdfPast.setOnClickListener) year:" + this.items.get(position));
            // Android requires this flag to start an activity from a context that is not an
            // Activity, so the start works from any context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    public void setStatements(List<String> statements) {
        // Both branches add the string unchanged, so every entry ends up in items in input order.
        for (String yearOrDate : statements) {
            if (yearOrDate.equals(MediatorHolder.getAppContext().getResources().getString(R.string.solaris_annual_account_statements))) {
                this.items.add(yearOrDate);
            } else {
                this.items.add(yearOrDate);
            }
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the items before a row change.
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        Context parentContext = viewGroup.getContext();
        // Recycled rows are reused as passed; only a null view is inflated.
        if (view == null) {
            view = ((LayoutInflater) parentContext.getSystemService("layout_inflater")).inflate(R.layout.solaris_statement_of_account_activity_listview_item, viewGroup, false);
        }
        RelativeLayout contentMonthLayout = (RelativeLayout) view.findViewById(R.id.content_month);
        LinearLayout dividerYearLayout = (LinearLayout) view.findViewById(R.id.divider_year);
        TextView dividerYearView = (TextView) view.findViewById(R.id.divider_year_text);
        TextView pastMonthsView = (TextView) view.findViewById(R.id.statement_past_months);
        ImageButton downloadPdfButton = (ImageButton) view.findViewById(R.id.statement_download_pdf_past);
        // Every row hides the year divider and shows the month content, so the divider text set
        // below is not visible.
        dividerYearLayout.setVisibility(View.GONE);
        contentMonthLayout.setVisibility(View.VISIBLE);
        dividerYearView.setText(this.items.get(position));
        pastMonthsView.setText(this.items.get(position));
        // The listener is set on every bind, so a recycled row's button opens the item at its
        // current position.
        downloadPdfButton.setOnClickListener(view2 -> onStatementClicked(position, view2));
        return view;
    }
}
