/*
 * Builds the insert for one TransitHistoryInfo: the transit history URI and a ContentValues row
 * keyed by the table's column names. enrollmentId is stored as given, while type, description,
 * date and time each pass through the TransitCardDBProxy singleton's convertToDbValue, keyed by
 * column name. TransitHistoryAllGetter.readRow applies convertFromDbValue to the same four columns
 * when reading them back.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller;

import android.content.ContentValues;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataAdder;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.TransitHistoryInfo;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbConstant;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.migrate.TransitCardDBProxy;

import java.util.Objects;

public class TransitHistoryAdder implements RawDataAdder {

    public final TransitHistoryInfo info;

    public TransitHistoryAdder(TransitHistoryInfo info) {
        Objects.requireNonNull(info, "It is not expected that info is null");
        this.info = info;
    }

    @Override
    @NonNull
    public Uri getUri() {
        return TransitCardDbConstant.transitHistoryUri;
    }

    @Override
    @NonNull
    public ContentValues getValues() {
        // A fresh ContentValues is built from info's current fields on each call, so changes to
        // info show up in the next call's values.
        ContentValues values = new ContentValues();

        AbsVOProxy proxy = TransitCardDBProxy.getInstance();
        // rowId is not put, so the INTEGER PRIMARY KEY AUTOINCREMENT _id column assigns the key on
        // insert.
        values.put("enrollmentId",
                info.enrollmentId);
        values.put("type",
                proxy.convertToDbValue("type", info.type));
        values.put("description",
                proxy.convertToDbValue("description", info.description));
        values.put("date",
                proxy.convertToDbValue("date", info.date));
        values.put("time",
                proxy.convertToDbValue("time", info.time));

        return values;
    }
}
