/*
 * Describes the query for the version ranges of one content type and service type, and turns each
 * result row back into a VersionTableVO. It decrypts the key and both range ends with the given
 * EnDecoder and reads the rows VersionTableVoAdder writes.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import android.database.Cursor;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataGetter;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionTableVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.ContentType;

/**
 * The version ranges stored for one content type and service type.
 */
public class VersionTableVoByServiceTypeGetter implements DataGetter<VersionTableVO> {
    public final EnDecoder enDecoder;
    public final ContentType contentType;
    public final String serviceType;

    public VersionTableVoByServiceTypeGetter(EnDecoder enDecoder, ContentType contentType, String serviceType) {
        this.enDecoder = enDecoder;
        this.contentType = contentType;
        this.serviceType = serviceType;
    }

    @Override
    public String getTableName() {
        return SdkVersionControlDbProvider.TABLE_VERSION_TABLE;
    }

    @Override
    public String[] getProjection() {
        // fromCursor reads by position, so this order (service type, key, min, max) must match its
        // indices 0 to 3.
        return new String[] {SdkVersionControlDbProvider.COL_SERVICE_TYPE, SdkVersionControlDbProvider.COL_KEY,
                SdkVersionControlDbProvider.COL_MIN_VERSION, SdkVersionControlDbProvider.COL_MAX_VERSION};
    }

    @Override
    public String getSelection() {
        return SdkVersionControlDbProvider.COL_CONTENT_TYPE + " = ? AND " + SdkVersionControlDbProvider.COL_SERVICE_TYPE + " = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        // Matches the plain text the adder stored: the enum name such as "CONTENT_TYPE_APP" and
        // the service type string.
        return new String[] {contentType.name(), serviceType};
    }

    @Override
    public String getSortOrder() {
        // Ordering by the autoincrement id returns ranges in the order they were inserted.
        return SdkVersionControlDbProvider.COL_ID;
    }

    @Override
    public VersionTableVO fromCursor(Cursor cursor) {
        VersionTableVO vo = new VersionTableVO();
        // The service type was stored unencrypted, so it is read as is.
        vo.serviceType = cursor.getString(0);
        vo.key = enDecoder.decrypt(cursor.getString(1));
        vo.minVersion = enDecoder.decrypt(cursor.getString(2));
        vo.maxVersion = enDecoder.decrypt(cursor.getString(3));
        return vo;
    }
}
