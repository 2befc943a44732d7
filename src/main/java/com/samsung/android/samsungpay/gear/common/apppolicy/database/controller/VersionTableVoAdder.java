/*
 * Turns one VersionTableVO into the column values of a version_table row. The content type and
 * service type go in as plain text, while the key and both range ends are encrypted by the given
 * EnDecoder.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database.controller;

import android.content.ContentValues;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataAdder;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionTableVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.ContentType;

/**
 * Stores the version range of one service type.
 */
public class VersionTableVoAdder implements DataAdder {
    public final EnDecoder enDecoder;
    public final VersionTableVO versionTableVO;
    public final ContentType contentType;

    public VersionTableVoAdder(EnDecoder enDecoder, VersionTableVO versionTableVO, ContentType contentType) {
        this.enDecoder = enDecoder;
        this.versionTableVO = versionTableVO;
        this.contentType = contentType;
    }

    @Override
    public String getTableName() {
        return SdkVersionControlDbProvider.TABLE_VERSION_TABLE;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        // The enum constant's name is stored, e.g. "CONTENT_TYPE_SDK", and the getter selects on
        // that same name, so renaming a constant hides rows already stored.
        values.put(SdkVersionControlDbProvider.COL_CONTENT_TYPE, contentType.name());
        // Left unencrypted because VersionTableVoByServiceTypeGetter matches it with an equality
        // selection.
        values.put(SdkVersionControlDbProvider.COL_SERVICE_TYPE, versionTableVO.serviceType);
        values.put(SdkVersionControlDbProvider.COL_KEY, enDecoder.encrypt(versionTableVO.key));
        values.put(SdkVersionControlDbProvider.COL_MIN_VERSION, enDecoder.encrypt(versionTableVO.minVersion));
        values.put(SdkVersionControlDbProvider.COL_MAX_VERSION, enDecoder.encrypt(versionTableVO.maxVersion));
        return values;
    }
}
