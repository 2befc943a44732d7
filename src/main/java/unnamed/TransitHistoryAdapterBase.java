package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base of the transit history lists: the rows are date headers (only the date set) and rides (a
 * card name set). View type 0 is a header, 1 a ride; subclasses draw the rows.
 */
public abstract class TransitHistoryAdapterBase extends BaseAdapter {
    public static final int VIEW_TYPE_GROUP = 0;
    public static final int VIEW_TYPE_CARD = 1;

    public final Context context;
    public ArrayList<ItemModel> items;

    public TransitHistoryAdapterBase(Context context, ArrayList<ItemModel> items) {
        this.context = context;
        this.items = items != null ? items : new ArrayList<>();
    }

    public void setItems(ArrayList<ItemModel> items) {
        this.items = items != null ? items : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ItemModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).cardName == null ? VIEW_TYPE_GROUP : VIEW_TYPE_CARD;
    }

    /**
     * Headers are not clickable.
     */
    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != VIEW_TYPE_GROUP;
    }
}
