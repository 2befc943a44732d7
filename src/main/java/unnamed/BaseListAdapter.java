package unnamed;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the settings lists shown in a RecyclerView. It keeps the list it is attached to, the row
 * layout given by the subclass, and the list options that decide whether rows react to touches.
 */
public abstract class BaseListAdapter extends RecyclerView.Adapter<BaseListAdapter.ViewHolder> {
    public final Context adapterContext;
    public final RecyclerView listView;
    public final int viewResourceId;
    /**
     * A button list makes every row clickable and focusable, as long as the list is enabled.
     */
    public final boolean isButtonList;
    private final ListOptions listOptions = new ListOptions();

    public BaseListAdapter(Context context, RecyclerView listView, int viewResourceId, boolean isButtonList) {
        this.adapterContext = context;
        this.listView = listView;
        this.viewResourceId = viewResourceId;
        this.isButtonList = isButtonList;
    }

    public ListOptions getListOptions() {
        return this.listOptions;
    }

    /**
     * Applies the current options to a bound row: a disabled list shows its rows disabled, and only
     * an enabled button list lets them take clicks and focus.
     */
    public void applyListOptions(View row) {
        boolean enabled = this.listOptions.isEnabled();
        row.setEnabled(enabled);
        row.setClickable(enabled && this.isButtonList);
        row.setFocusable(enabled && this.isButtonList);
    }

    /**
     * Options shared by all rows. Changing one refreshes the bound rows.
     */
    public class ListOptions {
        private boolean enabled = true;

        public boolean isEnabled() {
            return this.enabled;
        }

        public void setEnabled(boolean enabled) {
            if (this.enabled != enabled) {
                this.enabled = enabled;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Row holder that keeps the row's views looked up once.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final SparseArray<View> views = new SparseArray<>();

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        @SuppressWarnings("unchecked")
        public <T extends View> T getView(int id) {
            View view = this.views.get(id);
            if (view == null) {
                view = this.itemView.findViewById(id);
                this.views.put(id, view);
            }
            return (T) view;
        }
    }
}
