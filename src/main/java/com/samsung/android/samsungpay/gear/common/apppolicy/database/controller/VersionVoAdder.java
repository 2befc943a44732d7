/*
 * Builds the column values of one version_info row from a VersionVO and the content type, listing
 * kind and service type given at construction. Only the version string is encrypted; the three
 * type columns stay plain so VersionVoGetter can select on them.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import android.content.ContentValues;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataAdder;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.ContentType;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.VersionType;

/**
 * Stores one listed version for a content type, kind of listing and service type.
 */
public class VersionVoAdder implements DataAdder {
    public final EnDecoder enDecoder;
    public final VersionVO versionVO;
    public final ContentType contentType;
    public final VersionType versionType;
    public final String serviceType;

    public VersionVoAdder(EnDecoder enDecoder, VersionVO versionVO, ContentType contentType, VersionType versionType,
            String serviceType) {
        this.enDecoder = enDecoder;
        this.versionVO = versionVO;
        this.contentType = contentType;
        this.versionType = versionType;
        this.serviceType = serviceType;
    }

    @Override
    public String getTableName() {
        return SdkVersionControlDbProvider.TABLE_VERSION;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // Example: a supported SDK version "2.1.0" becomes content_type CONTENT_TYPE_SDK,
        // version_type VERSION_TYPE_SUPPORT, the service type as given, and the encrypted "2.1.0".
        values.put(SdkVersionControlDbProvider.COL_CONTENT_TYPE, contentType.name());
        // Stored as the enum name, which VersionVoGetter compares against; renaming a constant
        // would leave stored rows unmatched.
        values.put(SdkVersionControlDbProvider.COL_VERSION_TYPE, versionType.name());
        values.put(SdkVersionControlDbProvider.COL_SERVICE_TYPE, serviceType);
        values.put(SdkVersionControlDbProvider.COL_VERSION, enDecoder.encrypt(versionVO.version));
        return values;
    }
}
