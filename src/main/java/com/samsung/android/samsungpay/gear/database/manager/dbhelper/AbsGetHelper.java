/*
 * Runs a ContentResolver query and hands the cursor to a subclass's readCursor, whose boolean
 * decides success. The protected hooks default to null, which under ContentResolver.query means
 * all columns, no filter and the provider's default order. Subclasses override only what they
 * need.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public abstract class AbsGetHelper extends AbsRequestHelper {
    public AbsGetHelper(RowData data) {
        super(data);
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        try {
            if ( cr == null ) {
                return createResult(1, "Resolver has been set wrongly.");
            }
            Uri u = getUri();
            String[] pjs = getProjection();
            String selection = getSelection();
            String[] as = getSelectionArgs();
            String so = getSortOrder();
            if ( u == null ) {
                return createResult(1, "Uri has been set wrongly");
            }
            // The query runs only after both null checks, so a missing resolver or URI never
            // reaches the provider.
            Cursor c = cr.query(u, pjs, selection, as, so);
            if ( c != null ) {
                try {
                    // The finally block closes the cursor even if readCursor throws, and it closes
                    // it after the result has been computed.
                    return (readCursor(c)) ? createResult(2, "") : createResult(1, "Get operation has been failed");
                }
                finally {
                    c.close();
                }
            }
            if ( c != null ) {
                c.close();
            }
            return createResult(1, "Cannot get cursor from DB");
        }
        catch ( SQLiteException e ) {
            e.printStackTrace();
        }
        return createResult(1, "SQLiteException");
    }

    public String[] getProjection() {
        return null;
    }

    public String getSelection() {
        return null;
    }

    public String[] getSelectionArgs() {
        return null;
    }

    public String getSortOrder() {
        return null;
    }

    public abstract boolean readCursor(Cursor cursor);
}
