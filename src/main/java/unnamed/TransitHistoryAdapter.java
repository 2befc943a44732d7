/*
 * Renders rows of the transit history list from the base class's items, choosing the layout by
 * getItemViewType: type 0 is a date header and any other type is a card row. Card rows cache their
 * views in a CardViewHolder stored as the row's tag, fill five text fields and hide the divider on
 * the last row. Every row then goes through ListItemStyleHelper with its position and the item
 * count.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

import java.util.ArrayList;

public class TransitHistoryAdapter extends TransitHistoryAdapterBase {
    private static class CardViewHolder {
        private final TextView cardName;
        private final TextView brandName;
        private final TextView lastFour;
        private final TextView description;
        private final TextView date;
        private final View divider;

        public CardViewHolder(View modifier) {
            cardName = (TextView) modifier.findViewById(R.id.sg_transit_history_item_card_name);
            brandName = (TextView) modifier.findViewById(R.id.sg_transit_history_item_brand_name);
            lastFour = (TextView) modifier.findViewById(R.id.sg_transit_history_item_last_four);
            description = (TextView) modifier.findViewById(R.id.sg_transit_history_item_desc);
            date = (TextView) modifier.findViewById(R.id.sg_transit_history_item_date);
            divider = modifier.findViewById(R.id.sg_transit_history_divider);
        }
    }

    public TransitHistoryAdapter(Context context, ArrayList<ItemModel> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View modifier, ViewGroup holder) {
        int viewType = getItemViewType(position);
        if(viewType == 0) {  // group
            // Inflating with a null parent ignores the header root's layout parameters, and a
            // recycled view is reused without checking its layout.
            if (modifier == null) {
                modifier = LayoutInflater.from(context).inflate(R.layout.transit_history_list_item_group, null);
            }

            ((TextView) modifier.findViewById(R.id.transit_history_item_date)).setText(items.get(position).date);
        }
        else {
            CardViewHolder holder_ = null;
            if (modifier == null) {
                // Passing the list with false gives the row the list's layout parameters without
                // attaching it.
                modifier = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.transit_history_list_item_card_sg, holder, false);
                holder_ = new CardViewHolder(modifier);
                modifier.setTag(holder_);
            } else {
                // A recycled view must come from this branch, since only card rows carry a holder
                // tag.
                holder_ = (CardViewHolder) modifier.getTag();
            }
            ItemModel mod = items.get(position);
            holder_.cardName.setText(mod.cardName);
            holder_.brandName.setText(mod.brandName);
            holder_.lastFour.setText(mod.lastFour);
            holder_.description.setText(mod.description);
            holder_.date.setText(mod.date);
            // Both branches are needed because recycled rows keep their old visibility. With 5
            // items only position 4 hides its divider, and INVISIBLE keeps the row's height
            // unchanged.
            if (position == items.size() - 1) {
                holder_.divider.setVisibility(View.INVISIBLE);
            } else {
                holder_.divider.setVisibility(View.VISIBLE);
            }
        }

        ListItemStyleHelper.applyItemStyle(context, modifier, position, items.size());
        return modifier;
    }
}
