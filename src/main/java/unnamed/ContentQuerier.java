/*
 * Single-method abstraction that runs a query against a content Uri and hands back the resulting
 * Cursor.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

public interface ContentQuerier {
    Cursor query(Uri uri);
}
