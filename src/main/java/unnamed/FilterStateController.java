/*
 * Keeps the names of the items that pass isItemValid, together with the current value, and asks
 * the SelectionOwner to acquire it when any name is selected or release it when none is. While
 * names are selected, the listener gets onSelected if the value is non-null and fails
 * isValueValid, and onDeselected otherwise. Subclasses supply both validity tests.
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

public abstract class FilterStateController<T> implements SelectionSource<T> {
    public final List<String> selectedNames;
    public SelectionOwner<T> parent;
    public Listener listener;
    public T value;

    public interface Listener {
        void onSelected(List<String> names);
        void onDeselected(List<String> names);
    }

    public FilterStateController(SelectionOwner<T> selOwner) {
        selectedNames = new ArrayList<>();
        parent = selOwner;
    }

    @Override
    public void setValue(@Nullable T val) {
        this.value = val;
        notifyListener(listener, val);
    }

    public abstract boolean isValueValid(T value);

    /**
     * True only for a non-null value that passes isValueValid and a name in the current selection.
     */
    public boolean isSelected(String name) {
        return value != null && isValueValid(value) && selectedNames.contains(name);
    }

    public abstract boolean isItemValid(CardItem item);

    public void updateSelection(Iterable<CardItem> items) {
        selectedNames.clear();
        for (CardItem item : items) {
            if (isItemValid(item)) selectedNames.add(item.name);
        }

        if (selectedNames.isEmpty()) {
            parent.release(this);
        } else {
            parent.acquire(this);
        }
        notifyListener(listener, value);
    }

    /**
     * Unlike updateSelection, this does not notify the listener.
     */
    public void clearSelection() {
        if (!selectedNames.isEmpty()) {
            selectedNames.clear();
            parent.release(this);
        }
    }

    /**
     * A new listener is told the current state at once; setting the same listener again does
     * nothing.
     */
    public void setListener(@Nullable Listener listener) {
        if (this.listener != listener) {
            this.listener = listener;
            notifyListener(listener, value);
        }
    }

    public final void notifyListener(@Nullable Listener listener, @Nullable T val) {
        if (!selectedNames.isEmpty() && listener != null) {
            if (val != null && !isValueValid(val)) {
                listener.onSelected(selectedNames);
            } else {
                listener.onDeselected(selectedNames);
            }
        }
    }
}
