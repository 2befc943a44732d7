package unnamed;

import android.database.Cursor;

import androidx.room.util.CursorUtil;

/**
 * Column lookups for the DAOs' cursors.
 */
public final class ColumnIndexHelper {

    private ColumnIndexHelper() {
    }

    /**
     * The index of the named column; a name that the cursor lacks throws IllegalArgumentException,
     * so a renamed column fails before any row is read.
     */
    public static int getColumnIndexOrThrow(Cursor cursor, String name) {
        return CursorUtil.getColumnIndexOrThrow(cursor, name);
    }
}
