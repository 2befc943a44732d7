/*
 * Feeds a list with a card's trade records, using the adapter's own list that setRecords fills.
 * Each row uses the platform two-line list item. text1 shows the amount formatted by
 * TransitCardUtils.formatAmount, and text2 shows the date and time joined by a space.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitTradeRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * The trade records of a transit card on its detail screen: one row a record, the amount on the
 * first line and the trade date and time on the second.
 */
public class TransitTradeRecordAdapter extends BaseAdapter {
    public final Context context;
    public final List<TransitTradeRecord> records = new ArrayList<>();

    public TransitTradeRecordAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<TransitTradeRecord> recordList) {
        // Clearing first makes each call a full replacement; a null list leaves the adapter empty.
        records.clear();
        if (recordList != null) {
            records.addAll(recordList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public TransitTradeRecord getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids are not stable across setRecords.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Both ids used below belong to this platform layout, so the recycled view always has
            // them.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        TransitTradeRecord record = getItem(position);
        TextView amountView = view.findViewById(android.R.id.text1);
        TextView dateView = view.findViewById(android.R.id.text2);
        amountView.setText(TransitCardUtils.formatAmount(record.getTradeAmount(), true));
        // Simple string concatenation: for example, "D" and "T" give "D T", and a null part prints
        // as "null".
        dateView.setText(record.getTradeDate() + " " + record.getTradeTime());
        return view;
    }
}
