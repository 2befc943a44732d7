/*
 * Inserts one row through a ContentResolver, with the subclass supplying the URI and the column
 * values. A non-null returned row URI counts as success.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public abstract class AbsInsertHelper extends AbsRequestHelper {
    public AbsInsertHelper(RowData data) {
        super(data);
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        if ( cr == null ) {
            return createResult(1, "Resolver or row data has been set wrongly.");
        }
        ContentValues cv = getValues();
        Uri u = getUri();
        // A subclass signals that its row data is unusable by returning null values, which fails
        // here before any provider call.
        if ( cv == null || u == null ) {
            return createResult(1, "Content values or uri has been set wrongly");
        }
        Uri u2 = cr.insert(u, cv);
        return (u2 != null) ? createResult(2, "") : createResult(1, "Insert operation has been failed");
    }

    public abstract ContentValues getValues();

    /**
     * Returns a new, empty set on each call, so a caller can fill it without affecting other
     * callers.
     */
    public ContentValues getDefaultValues() {
        return new ContentValues();
    }
}
