/*
 * Abstract cursor adapter whose item views and drop-down views are inflated from layout resources
 * kept in public fields.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LayoutCursorAdapter extends BaseCursorAdapter {
    public int layoutResource;

    public int dropDownResource;

    public LayoutInflater inflater;

    /**
     * @deprecated This option should not be used.
     */
    @Deprecated
    public LayoutCursorAdapter(Context context, int layout, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        // Both resources start as the same layout; dropDownResource can be reassigned afterwards
        // to give drop-down rows a different layout.
        layoutResource = dropDownResource = layout;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the parent supplies only layout parameters and the caller adds
        // the returned view itself.
        return inflater.inflate(layoutResource, parent, false);
    }

    @Override
    public View newDropDownView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(dropDownResource, parent, false);
    }
}
