/*
 * Describes the query for the listed versions of one content type, listing kind and service type.
 * It decrypts each row's version with the given EnDecoder into a VersionVO and reads the rows
 * VersionVoAdder writes.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import android.database.Cursor;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataGetter;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.ContentType;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.VersionType;

/**
 * The listed versions of one content type, kind of listing and service type, in stored order.
 */
public class VersionVoGetter implements DataGetter<VersionVO> {
    public final EnDecoder enDecoder;
    public final ContentType contentType;
    public final VersionType versionType;
    public final String serviceType;

    public VersionVoGetter(EnDecoder enDecoder, ContentType contentType, VersionType versionType, String serviceType) {
        this.enDecoder = enDecoder;
        this.contentType = contentType;
        this.versionType = versionType;
        this.serviceType = serviceType;
    }

    @Override
    public String getTableName() {
        return SdkVersionControlDbProvider.TABLE_VERSION;
    }

    @Override
    public String[] getProjection() {
        // Only the encrypted version column is fetched, which is why fromCursor reads index 0.
        return new String[] {SdkVersionControlDbProvider.COL_VERSION};
    }

    @Override
    public String getSelection() {
        // All three conditions must hold, so supported and blocked versions of the same service
        // type come back in separate queries.
        return SdkVersionControlDbProvider.COL_CONTENT_TYPE + " = ? AND " + SdkVersionControlDbProvider.COL_VERSION_TYPE
                + " = ? AND " + SdkVersionControlDbProvider.COL_SERVICE_TYPE + " = ?";
    }

    @Override
    public String[] getSelectionArgs() {
        // The argument order follows the placeholders: content type name, version type name, then
        // the service type.
        return new String[] {contentType.name(), versionType.name(), serviceType};
    }

    @Override
    public String getSortOrder() {
        // Sorting by the autoincrement id keeps the order the versions were inserted in.
        return SdkVersionControlDbProvider.COL_ID;
    }

    @Override
    public VersionVO fromCursor(Cursor cursor) {
        VersionVO versionVO = new VersionVO();
        versionVO.version = enDecoder.decrypt(cursor.getString(0));
        return versionVO;
    }
}
