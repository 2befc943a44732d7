/*
 * Deletes rows through a ContentResolver, with subclasses supplying the URI and the selection.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public abstract class AbsDeleteHelper extends AbsRequestHelper {
    public AbsDeleteHelper(RowData data) {
        super(data);
    }

    @Override
    public RequestResult execute(ContentResolver cr) {
        if ( cr == null ) {
            return createResult(1, "Resolver has been set wrongly.");
        }
        Uri u = getUri();
        String selection = getSelection();
        String[] as = getSelectionArgs();
        if ( u == null ) {
            return createResult(1, "Uri has been set wrongly");
        }
        // Zero deleted rows is reported as a failure, the same code as a bad resolver or URI.
        // Callers such as CardInfoDeleteHelper act only on real deletions.
        int deletedCount = cr.delete(u, selection, as);
        return (deletedCount > 0) ? createResult(2, "") : createResult(1, "There is no deleted data");
    }

    public abstract String getSelection();

    public abstract String[] getSelectionArgs();
}
