/*
 * Loads partner info rows for one enrollment id and type into a list that the caller supplies.
 * execute refuses a null list with code 1 and empties a non-empty one before deferring to the base
 * execute. readCursor then appends one PartnerInfoUtil.fromCursor result per row. If the
 * enrollment id or the type is null, the selection and its arguments are both null.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.util.PartnerInfoUtil;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public class PartnerInfoGetByTypeHelper
extends AbsGetHelper {
    public String enrollmentId;
    public ArrayList<PartnerInfoVO> results = null;
    public String type;

    public PartnerInfoGetByTypeHelper(String enrollmentId, String type, ArrayList<PartnerInfoVO> results) {
        super(null);
        this.enrollmentId = enrollmentId;
        this.type = type;
        this.results = results;
    }

    @Override
    public RequestResult execute(ContentResolver contentResolver) {
        ArrayList<PartnerInfoVO> results = this.results;
        if (results == null) {
            // The message carries this class's name, so a failed result identifies which helper
            // refused.
            return this.createResult(1, "PartnerInfoGetByTypeHelper: Data container is null");
        }
        if (results.size() > 0) {
            this.results.clear();
        }
        return super.execute(contentResolver);
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.partnerInfoUri;
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        if (this.results == null) {
            return false;
        }
        // Unlike the issuer key reader, a row whose conversion throws is not caught here, so the
        // exception leaves readCursor and the rest of the rows are not read.
        while (cursor.moveToNext()) {
            this.results.add(PartnerInfoUtil.fromCursor(cursor));
        }
        return true;
    }

    @Override
    public String getSelection() {
        // Both fields are tested together in each selection method, so the clause and argument
        // list never disagree in count.
        if (this.enrollmentId == null || this.type == null) {
            return null;
        }
        return "enrollmentID = ? AND type = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.enrollmentId == null || this.type == null) {
            return null;
        }
        return new String[]{this.enrollmentId, this.type};
    }
}
