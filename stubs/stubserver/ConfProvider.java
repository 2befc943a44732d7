/*
 * Stand-in for the debug configuration provider of the test devices
 * (content://com.samsung.android.samsungpay.gear.conf/…), the outside app that NetworkVariable
 * and DebugUtil ask through ContentResolver.getType(). Its "base_uri" answers the base URL of the
 * running loopback StubServer (or the stubserver.baseUrl system property when the server runs in
 * another process), so the app talks to that server only; "store_uri" the app store's update check
 * on that server (AppStoreApi). Any other key ("qa_store" …) has no
 * value (null). Tests register it with
 *   Robolectric.setupContentProvider(ConfProvider.class, ConfProvider.AUTHORITY);
 */
package stubserver;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class ConfProvider extends ContentProvider {
    public static final String AUTHORITY = "com.samsung.android.samsungpay.gear.conf";
    public static final String KEY_BASE_URI = "base_uri";
    /** The app store's update check (AppStoreApi). */
    public static final String KEY_STORE_URI = "store_uri";

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The value of the key named by the uri's last segment, or null. */
    @Override
    public String getType(Uri uri) {
        if (KEY_BASE_URI.equals(uri.getLastPathSegment())) {
            String base = StubServer.baseUrl();
            return base != null ? base : System.getProperty(StubServer.BASE_URL_PROPERTY);
        }
        if (KEY_STORE_URI.equals(uri.getLastPathSegment())) {
            String base = StubServer.baseUrl();
            return base != null ? base + "/" + AppStoreApi.PATH : null;
        }
        return null;
    }

    /** The same value as one row (key, value), for readers that query instead. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        String value = getType(uri);
        if (value != null) {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), value});
        }
        return cursor;
    }

    /** The configuration is read-only: nothing is inserted. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /** The configuration is read-only: no row changes. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /** The configuration is read-only: no row is deleted. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
