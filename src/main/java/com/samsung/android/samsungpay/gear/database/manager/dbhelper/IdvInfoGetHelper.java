/*
 * Loads every IDV entry stored for one card into a list supplied by the caller. execute rejects a
 * null list, empties it, and hands off to the inherited query on the IDV info URI, filtered by the
 * card's enrollment id. readCursor turns each row into an IdvInfoVO through readIdvInfo. Most
 * column values pass through the IdvInfoVOProxy singleton's getValue, keyed by column name. The
 * type column is also remapped before it becomes an IdvType.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IdvInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.IdvInfoVOProxy;

import java.util.ArrayList;

import unnamed.SPayContentUris;

public class IdvInfoGetHelper extends AbsGetHelper {
    public ArrayList<IdvInfoVO> results;

    // A stored IDV_TYPE_CALL_BANK is read as IDV_TYPE_CALL_OUTGOINGCALL.
    public static String mapIdvType(String key, String value) {
        // TextUtils.equals handles null, so a null from the proxy is simply returned unchanged.
        String newVal = IdvInfoVOProxy.getInstance().getValue(key, value);
        if (TextUtils.equals(newVal, "IDV_TYPE_CALL_BANK")) {
            newVal = "IDV_TYPE_CALL_OUTGOINGCALL";
        }
        return newVal;
    }

    public static IdvInfoVO readIdvInfo(Cursor cursor) {
        AbsVOProxy idvInfoVOProxy = IdvInfoVOProxy.getInstance();

        // Reading starts at column 1, so column 0 is never read. Columns 1 to 4 go to the
        // constructor: 1 read raw, 2 and 4 through the proxy, 3 as the type. Columns 5 to 10 fill
        // phone, email, url, code, token and label, so the cursor must return columns in exactly
        // this order.
        int index = 1;
        // IdvType.valueOf throws IllegalArgumentException for a name that is not a constant and
        // NullPointerException for null. Such an exception is not caught here, so one bad type row
        // ends the whole read in readCursor.
        IdvInfoVO idvInfo = new IdvInfoVO(cursor.getString(index),
                idvInfoVOProxy.getValue(cursor.getColumnName(index + 1), cursor.getString(index + 1)),
                IdvInfoVO.IdvType.valueOf(mapIdvType(cursor.getColumnName(index + 2), cursor.getString(index + 2))),// IDVType
                idvInfoVOProxy.getValue(cursor.getColumnName(index + 3), cursor.getString(index + 3))
        );
        idvInfo.phone = idvInfoVOProxy.getValue(cursor.getColumnName(index + 4), cursor.getString(index + 4)); // phone
        idvInfo.email = idvInfoVOProxy.getValue(cursor.getColumnName(index + 5), cursor.getString(index + 5)); // email
        idvInfo.url = idvInfoVOProxy.getValue(cursor.getColumnName(index + 6), cursor.getString(index + 6)); // url
        idvInfo.code = idvInfoVOProxy.getValue(cursor.getColumnName(index + 7), cursor.getString(index + 7)); // code
        idvInfo.token = idvInfoVOProxy.getValue(cursor.getColumnName(index + 8), cursor.getString(index + 8)); // token
        idvInfo.label = idvInfoVOProxy.getValue(cursor.getColumnName(index + 9), cursor.getString(index + 9)); // label
        return idvInfo;
    }

    public IdvInfoGetHelper(CardInfoVO card, ArrayList<IdvInfoVO> outResults) {
        super(card);
        results = outResults;
    }

    @Override
    public RequestResult execute(ContentResolver resolver) {
        if (results == null) {
            return createResult(1, "Data container is null");
        }

        // The list is emptied so it ends up holding only this query's rows. A null card is not
        // rejected here; the selection then becomes null and the arguments an empty array.
        if (!results.isEmpty()) {
            results.clear();
        }

        return super.execute(resolver);
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        if (results != null) {
            // Adds one VO per row in cursor order and returns true even when no rows match.
            while (cursor.moveToNext()) {
                results.add(readIdvInfo(cursor));
            }
            return true;
        }

        return false;
    }

    @Override
    public String[] getSelectionArgs() {
        CardInfoVO card = CardInfoVO.fromData(getData());
        if (card == null) {
            return new String[0];
        }
        return new String[] { card.enrollmentId };
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.IDV_INFO_URI;
    }

    @Override
    public String[] getProjection() {
        // readIdvInfo reads by position, not by name, so whatever columns the query yields must
        // follow the order it expects.
        return new String[0];
    }

    @Override
    public String getSelection() {
        CardInfoVO card = CardInfoVO.fromData(getData());
        if (card == null) {
            return null;
        }
        return "enrollmentId = ?";
    }

    @Override
    public String getSortOrder() {
        return null;
    }
}
