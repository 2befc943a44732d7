/*
 * Updates rows through a ContentResolver, with the subclass supplying the values, URI and
 * selection. Success means at least one row changed.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public abstract class AbsUpdateHelper extends AbsRequestHelper {
    public AbsUpdateHelper(RowData data) {
        super(data);
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        if ( cr == null ) {
            return createResult(1, "Resolver or row data has been set wrongly.");
        }
        ContentValues cv = getValues();
        Uri u = getUri();
        // The selection is read before the values and URI are validated, so subclasses must
        // tolerate being asked for it even when their data is unusable.
        String selection = getSelection();
        String[] as = getSelectionArgs();
        if ( cv == null || u == null ) {
            return createResult(1, "Content values or uri has been set wrongly");
        }
        int updatedCount = cr.update(u, cv, selection, as);
        // An update that matches no rows fails with code 1. UserProfileInfoManager.save relies on
        // this to fall back to an insert.
        return (updatedCount > 0) ? createResult(2, "") : createResult(1, "There is no updated data");
    }

    public abstract ContentValues getValues();

    public abstract String getSelection();

    public abstract String[] getSelectionArgs();
}
