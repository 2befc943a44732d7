/*
 * Maps the cursor's current row to a PartnerInfoVO by fixed column position. Column 1 goes to the
 * constructor, columns 2 to 8 go to the fields, and column 0 is not read, so the query's column
 * order must match these positions.
 */
package com.samsung.android.samsungpay.gear.database.util;

import android.database.Cursor;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.PartnerInfoVO;

public class PartnerInfoUtil {
    public static PartnerInfoVO fromCursor(Cursor cursor) {
        PartnerInfoVO vo = new PartnerInfoVO(cursor.getString(1));
        vo.name = cursor.getString(2);
        vo.url = cursor.getString(3);
        vo.logoUrl = cursor.getString(4);
        vo.phone = cursor.getString(5);
        vo.email = cursor.getString(6);
        vo.description = cursor.getString(7);
        vo.sortOrder = cursor.getInt(8);
        return vo;
    }
}
