/*
 * Shows a list of reminder option strings as single-choice rows and tracks one checked index.
 * setData replaces the strings and the checked index. getView draws each row with its check state
 * and attaches a click handler. A tap moves the check, redraws the list and calls the listener
 * with that row's position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The balance reminder choices as a single-choice list. A tap checks the row and passes its index
 * to the listener; nothing is stored here.
 */
public class ReminderListAdapter extends BaseAdapter {

    public interface OnReminderSelectListener {
        void onReminderSelected(int index);
    }

    public final Context context;
    public final OnReminderSelectListener listener;
    public final List<String> options = new ArrayList<>();
    /**
     * Starts at 0, so the first row shows as checked before setData is called.
     */
    public int selectedIndex = 0;

    public ReminderListAdapter(Context context, OnReminderSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * An index outside the list checks no row.
     */
    public void setData(List<String> optionList, int index) {
        // The strings are copied into the adapter's own list, so later changes to the caller's
        // list do not show. A null list leaves the adapter empty.
        options.clear();
        if (optionList != null) {
            options.addAll(optionList);
        }
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public String getItem(int position) {
        // A position outside 0..getCount()-1 throws IndexOutOfBoundsException from List.get.
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever setData changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Inflates only when there is no recycled row to reuse.
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView textView = view.findViewById(android.R.id.text1);
        textView.setText(getItem(position));
        // The check state is set again on every call because a recycled row may still show the
        // check of a different position.
        textView.setChecked(position == selectedIndex);
        // The handler is replaced on each bind so that its captured position matches the row now
        // shown. notifyDataSetChanged redraws the list, which unchecks the previously checked row;
        // for example, a tap on row 2 after row 0 leaves only row 2 checked.
        view.setOnClickListener(v -> {
            selectedIndex = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onReminderSelected(position);
            }
        });
        return view;
    }
}
