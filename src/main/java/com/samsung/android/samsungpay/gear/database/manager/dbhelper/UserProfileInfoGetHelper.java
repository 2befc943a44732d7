/*
 * Fills a caller-supplied UserProfileInfoVO from the user profile content URI. The base class runs
 * the query and hands the cursor to readCursor. readCursor checks that the attached data is a
 * UserProfileInfoVO and copies the last row's columns into it through populateFromCursor, decoding
 * each value with UserProfileInfoVOProxy.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.UserProfileInfoVOProxy;

import unnamed.SPayContentUris;

public class UserProfileInfoGetHelper extends AbsGetHelper {
    @Override
    public Uri getUri() {
        return SPayContentUris.userProfileInfoUri;
    }

    /**
     * Only the last row is used, so when there are several profile rows the earlier ones are
     * ignored, and an empty cursor leaves every field of the object unchanged. Column 0 is
     * skipped, and column 10 is the only one decoded with readBoolean, into billingIsSame.
     */
    public static void populateFromCursor(UserProfileInfoVO userProfileInfoVO, Cursor cursor) {
        AbsVOProxy proxy = UserProfileInfoVOProxy.getInstance();
        if (cursor.moveToLast()) {
            userProfileInfoVO.name = proxy.readString(cursor.getColumnName(1), cursor.getString(1));
            userProfileInfoVO.phoneNumber = proxy.readString(cursor.getColumnName(2), cursor.getString(2));
            userProfileInfoVO.mailingAddr1 = proxy.readString(cursor.getColumnName(3), cursor.getString(3));
            userProfileInfoVO.mailingAddr2 = proxy.readString(cursor.getColumnName(4), cursor.getString(4));
            userProfileInfoVO.mailingAddr3 = proxy.readString(cursor.getColumnName(5), cursor.getString(5));
            userProfileInfoVO.mailingCity = proxy.readString(cursor.getColumnName(6), cursor.getString(6));
            userProfileInfoVO.mailingState = proxy.readString(cursor.getColumnName(7), cursor.getString(7));
            userProfileInfoVO.mailingCountry = proxy.readString(cursor.getColumnName(8), cursor.getString(8));
            userProfileInfoVO.mailingZipcode = proxy.readString(cursor.getColumnName(9), cursor.getString(9));
            userProfileInfoVO.billingIsSame = proxy.readBoolean(cursor.getColumnName(10), cursor.getString(10));
            userProfileInfoVO.billingAddr1 = proxy.readString(cursor.getColumnName(11), cursor.getString(11));
            userProfileInfoVO.billingAddr2 = proxy.readString(cursor.getColumnName(12), cursor.getString(12));
            userProfileInfoVO.billingAddr3 = proxy.readString(cursor.getColumnName(13), cursor.getString(13));
            userProfileInfoVO.billingCity = proxy.readString(cursor.getColumnName(14), cursor.getString(14));
            userProfileInfoVO.billingState = proxy.readString(cursor.getColumnName(15), cursor.getString(15));
            userProfileInfoVO.billingCountry = proxy.readString(cursor.getColumnName(16), cursor.getString(16));
            userProfileInfoVO.billingZipcode = proxy.readString(cursor.getColumnName(17), cursor.getString(17));
            userProfileInfoVO.email = proxy.readString(cursor.getColumnName(18), cursor.getString(18));
        }
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        // Returns false without touching the cursor when the data is not a UserProfileInfoVO. A
        // true result means the cursor was read, not that a row was found.
        UserProfileInfoVO vo = UserProfileInfoVO.from(getData());
        if (vo == null) {
            return false;
        }
        populateFromCursor(vo, cursor);
        return true;
    }

    public UserProfileInfoGetHelper(UserProfileInfoVO userProfileInfoVO) {
        super(userProfileInfoVO);
    }
}
