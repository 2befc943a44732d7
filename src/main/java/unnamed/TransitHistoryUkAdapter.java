/*
 * Draws the rows of the UK transit history list; the items and the header or ride typing come from
 * TransitHistoryAdapterBase. Header rows show only the date. Ride rows show card name, brand, last
 * four digits, an optional description, and the date with the time appended. Every row then gets
 * the shared list styling for its position.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;

/**
 * The transit history list for the United Kingdom: the same rows as TransitHistoryAdapter, with
 * the ride's description (the station) shown, and its time after the date.
 */
public class TransitHistoryUkAdapter extends TransitHistoryAdapterBase {

    public TransitHistoryUkAdapter(Context context, ArrayList<ItemModel> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemModel item = items.get(position);
        View view = convertView;
        if (getItemViewType(position) == VIEW_TYPE_GROUP) {
            // convertView is inflated only when null. getViewTypeCount returns 2, so a recycled
            // view always has the same type as the row.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.transit_history_list_item_group, parent, false);
            }
            ((TextView) view.findViewById(R.id.transit_history_item_date)).setText(item.date);
        } else {
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.transit_history_list_item_card_sg, parent, false);
            }
            ((TextView) view.findViewById(R.id.sg_transit_history_item_card_name)).setText(item.cardName);
            ((TextView) view.findViewById(R.id.sg_transit_history_item_brand_name)).setText(item.brandName);
            ((TextView) view.findViewById(R.id.sg_transit_history_item_last_four)).setText(item.lastFour);
            TextView descriptionView = view.findViewById(R.id.sg_transit_history_item_desc);
            descriptionView.setText(item.description);
            // A null or empty description hides the view with GONE, so it takes no space.
            descriptionView.setVisibility(TextUtils.isEmpty(item.description) ? View.GONE : View.VISIBLE);
            // For example, date "Mon 3" and time "08:15" give "Mon 3 08:15"; without a time the
            // date stands alone.
            String date = TextUtils.isEmpty(item.time) ? item.date : item.date + " " + item.time;
            ((TextView) view.findViewById(R.id.sg_transit_history_item_date)).setText(date);
            // Only the last row hides its divider. INVISIBLE keeps the divider's space, so the
            // last row keeps the same height.
            view.findViewById(R.id.sg_transit_history_divider)
                    .setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
        }
        // Styling runs after either branch, so headers and rides both get it, with the position
        // counted over all items.
        ListItemStyleHelper.applyItemStyle(context, view, position, items.size());
        return view;
    }
}
