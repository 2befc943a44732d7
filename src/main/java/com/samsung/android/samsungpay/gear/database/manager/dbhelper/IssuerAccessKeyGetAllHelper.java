/*
 * Reads every row at SPayContentUris.issuerAccessKeyUri into a list that the caller supplies.
 * execute checks that list and empties it before deferring to the base execute. readCursor then
 * appends one parsed IssuerAccessKeyVO per cursor row. The caller's own list object is the output:
 * the constructor stores the reference and the helper fills it.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IssuerAccessKeyVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IssuerAccessKeyVOProxy;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public class IssuerAccessKeyGetAllHelper
extends AbsGetHelper {
    /**
     * The caller owns this list; the helper only clears it and appends to it.
     */
    public ArrayList<IssuerAccessKeyVO> results = null;

    public IssuerAccessKeyGetAllHelper(ArrayList<IssuerAccessKeyVO> results) {
        super(null);
        this.results = results;
    }

    /**
     * Column positions are fixed: column 0 feeds the VO constructor. Column 1's value is passed
     * with its column name to the proxy's decrypt, and the result becomes accessKey.
     */
    public static IssuerAccessKeyVO parseRow(Cursor cursor) {
        IssuerAccessKeyVO issuerAccessKeyVO = new IssuerAccessKeyVO(cursor.getString(0));
        issuerAccessKeyVO.accessKey = IssuerAccessKeyVOProxy.getInstance().decrypt(cursor.getColumnName(1), cursor.getString(1));
        return issuerAccessKeyVO;
    }

    @Override
    public RequestResult execute(ContentResolver contentResolver) {
        ArrayList<IssuerAccessKeyVO> results = this.results;
        if (results == null) {
            return this.createResult(1, "Data container is null");
        }
        // Clearing first means a reused list ends up holding only this query's rows.
        if (results.size() > 0) {
            this.results.clear();
        }
        return super.execute(contentResolver);
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.issuerAccessKeyUri;
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        if (this.results == null) {
            return false;
        }
        while (cursor.moveToNext()) {
            // A row whose parse or decrypt throws is printed and skipped, so the loop goes on and
            // the method still returns true with fewer entries.
            try {
                IssuerAccessKeyVO issuerAccessKeyVO = IssuerAccessKeyGetAllHelper.parseRow(cursor);
                this.results.add(issuerAccessKeyVO);
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return true;
    }
}
