/*
 * Base for every database request helper. It holds the optional row object the request acts on and
 * builds the status results returned by execute. Helpers that key on their own fields pass null
 * row data.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public abstract class AbsRequestHelper {
    /**
     * Fixed at construction. Subclasses convert it to their own value type and treat a failed
     * conversion as unusable data.
     */
    public final RowData data;

    public AbsRequestHelper(RowData data) {
        this.data = data;
    }

    public abstract RequestResult execute(ContentResolver contentResolver);

    public abstract Uri getUri();

    public RowData getData() {
        return this.data;
    }

    // Status 1 marks a failure, 2 a success
    public RequestResult createResult(int status, String message) {
        return new RequestResult(status, message);
    }
}
