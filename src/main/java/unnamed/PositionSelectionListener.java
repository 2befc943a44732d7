package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * A spinner adapter that is told the selected position (by SSpinner). With the hint enabled, item
 * 0 is a hint ("choose a country" and the like): it is shown in the hint colour while selected and
 * cannot be picked from the drop-down list.
 *
 * @param <T> the type of the items
 */
public class PositionSelectionListener<T> extends ArrayAdapter<T> {
    public int selectedPosition = 0;
    public boolean hintEnabled = false;
    private ColorStateList defaultTextColors;

    public PositionSelectionListener(Context context, List<T> items) {
        this(context, android.R.layout.simple_spinner_item, items);
    }

    public PositionSelectionListener(Context context, int resource, List<T> items) {
        super(context, resource, items);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    public void setHintEnabled(boolean enabled) {
        this.hintEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Called with every selection the spinner makes, also a repeated one.
     */
    public void onPositionSelected(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public boolean isHint(int position) {
        return hintEnabled && position == 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (defaultTextColors == null) {
                defaultTextColors = textView.getTextColors();
            }
            textView.setTextColor(isHint(position) ? textView.getHintTextColors() : defaultTextColors);
            textView.setAlpha(isHint(position) ? 0.6f : 1.0f);
        }
        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isHint(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return !hintEnabled;
    }
}
