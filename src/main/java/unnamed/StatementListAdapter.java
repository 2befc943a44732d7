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

/**
 * Shows one row per string in items; each row's download button opens the statement viewer for
 * that string.
 */
public class StatementListAdapter extends BaseAdapter {
    public static final String TAG = StatementListAdapter.class.getSimpleName();
    public ArrayList<String> items = new ArrayList<>();

    public Context context = null;

    public StatementListAdapter(Context context) {
        this.context = context;
    }

    private void onStatementClicked(int i, View view) {
        WpLogger.logVerbose(TAG, "splitpaystatementAccount.setOnClickListener()");
        if (!ClickGuard.isDoubleClick(view)) {
            SpayCommonUtils.logBigData("DE019", "DE071", -1L, null);
            Intent intent = new Intent(view.getContext(), SolarisSplitpayStatementViewerActivity.class);
            // The row's string goes to the viewer under the "year" key, whether it holds a year or
            // a date.
            intent.putExtra("year", this.items.get(i));
            WpLogger.logInfo(TAG, "statementDownloadPdfPast.setOnClickListener) year:" + this.items.get(i));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.context.startActivity(intent);
        }
    }

    public void setStatements(List<String> statements) {
        // Appends to the current items without clearing them, so a second call adds the new list
        // after the old one.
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
    public Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return (long) i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row keeps the visibility and text of its last position, so every field is set
        // again on each bind.
        Context parentContext = viewGroup.getContext();
        if (view == null) {
            view = ((LayoutInflater) parentContext.getSystemService("layout_inflater")).inflate(R.layout.solaris_statement_of_account_activity_listview_item, viewGroup, false);
        }
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.content_month);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.divider_year);
        TextView textView = (TextView) view.findViewById(R.id.divider_year_text);
        TextView textView2 = (TextView) view.findViewById(R.id.statement_past_months);
        ImageButton imageButton = (ImageButton) view.findViewById(R.id.statement_download_pdf_past);
        linearLayout.setVisibility(View.GONE);
        relativeLayout.setVisibility(View.VISIBLE);
        textView.setText(this.items.get(i));
        textView2.setText(this.items.get(i));
        // The listener is replaced on each bind, so a recycled row's button opens the statement
        // for its current position.
        imageButton.setOnClickListener(view2 -> onStatementClicked(i, view2));
        return view;
    }
}
