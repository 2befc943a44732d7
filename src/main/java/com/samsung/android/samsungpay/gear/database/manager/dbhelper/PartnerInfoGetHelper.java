/*
 * Loads every partner info row for one enrollment id into a list that the caller supplies. It
 * follows the same execute, readCursor and selection pattern as the by-type reader, with a single
 * condition. A null enrollment id makes getSelection and getSelectionArgs return null.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;
import com.samsung.android.samsungpay.gear.database.util.PartnerInfoUtil;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public class PartnerInfoGetHelper
extends AbsGetHelper {
    /**
     * PartnerInfoGetUriListHelper passes an empty string here and replaces both selection methods,
     * so there this field has no effect.
     */
    public String enrollmentId;
    public ArrayList<PartnerInfoVO> results = null;

    public PartnerInfoGetHelper(String enrollmentId, ArrayList<PartnerInfoVO> results) {
        super(null);
        this.enrollmentId = enrollmentId;
        this.results = results;
    }

    @Override
    public RequestResult execute(ContentResolver contentResolver) {
        ArrayList<PartnerInfoVO> results = this.results;
        if (results == null) {
            return this.createResult(1, "PartnerInfoGetHelper: Data container is null");
        }
        // The list is the caller's own object, so the caller also sees the earlier contents
        // removed.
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
        // Each row goes through PartnerInfoUtil.fromCursor with no catch, so one failing row stops
        // the loop and propagates.
        while (cursor.moveToNext()) {
            this.results.add(PartnerInfoUtil.fromCursor(cursor));
        }
        return true;
    }

    @Override
    public String getSelection() {
        if (this.enrollmentId == null) {
            return null;
        }
        return "enrollmentID = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        if (this.enrollmentId == null) {
            return null;
        }
        return new String[]{this.enrollmentId};
    }
}
