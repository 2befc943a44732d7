/*
 * Bridges Android's Filter to a FilterDelegate that owns the cursor: performFiltering runs the
 * delegate's query on the filter's worker thread and packs the cursor with its row count, then
 * publishResults, on the UI thread, hands any new cursor to the delegate.
 */
package unnamed;

import android.database.Cursor;
import android.widget.Filter;

public class CursorFilter extends Filter {
    public FilterDelegate delegate;

    public interface FilterDelegate {

        Cursor runQuery(CharSequence constraint);

        Cursor getCursor();

        CharSequence convertToString(Cursor cursor);

        void changeCursor(Cursor cursor);
    }

    /**
     * <p>Constructor.</p>
     *
     * @param delegate the class responsible for executing the query
     *                 on the filtering text
     */
    public CursorFilter(FilterDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public CharSequence convertResultToString(Object resultValue) {
        return delegate.convertToString((Cursor) resultValue);
    }

    @Override
    public FilterResults performFiltering(CharSequence constraint) {
        Cursor cursor = delegate.runQuery(constraint);

        FilterResults results = new FilterResults();
        // A null cursor becomes count 0 with null values, which publishResults then ignores.
        if (cursor != null) {
            results.count = cursor.getCount();
            results.values = cursor;
        } else {
            results.count = 0;
            results.values = null;
        }
        return results;
    }

    @Override
    public void publishResults(CharSequence constraint, FilterResults results) {
        Cursor oldCursor = delegate.getCursor();

        // Only a non-null cursor that differs from the current one is handed over, so a null or
        // identical result keeps the current cursor.
        if (results.values != null && results.values != oldCursor) {
            delegate.changeCursor((Cursor) results.values);
        }
    }

}
