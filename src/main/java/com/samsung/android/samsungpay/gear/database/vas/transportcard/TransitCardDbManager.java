package com.samsung.android.samsungpay.gear.database.vas.transportcard;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataAdder;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataGetter;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.interfaces.RawDataRemover;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Manages VAS Transit Card ContentProvider (Raw Data)
 */
public class TransitCardDbManager {

    /**
     * Adds raw data to VAS Transit Card Database
     *
     * @param adder Provides Uri and values
     * @return true if success, false in case of failure
     */
    public boolean add(RawDataAdder adder) {
        // A null adder throws instead of returning false. Only SQLiteException is turned into
        // false.
        Objects.requireNonNull(adder, "It is not expected that adder is null");
        try {
            // Success means the provider returned a non-null Uri.
            if (TransitCardDbContentProvider.getInstance().insert(adder.getUri(), adder.getValues()) != null) {
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Remove raw data in to VAS Transit Card Database
     *
     * @param remover Provides Uri, selection and selection args
     * @return true if success, false in case of failure
     */
    public boolean remove(RawDataRemover remover) {
        Objects.requireNonNull(remover, "It is not expected that remover is null");
        try {
            // Also returns false when no row matched the selection.
            if (TransitCardDbContentProvider.getInstance().delete(remover.getUri(), remover.getSelection(), remover.getSelectionArgs()) > 0) {
                return true;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Retrieve values from VAS Transit Card Database
     *
     * @param getter Provides query values
     * @param <T>    Type of return objects added to list
     * @return List of Object, corresponding to class in getter, not null
     */
    public <T> List<T> get(RawDataGetter<T> getter) {
        Objects.requireNonNull(getter, "It is not expected that getter is null");
        List<T> result = new ArrayList<>();
        // The cursor is closed even if readRow throws. If a SQLiteException occurs partway
        // through, the rows read so far are still returned.
        try (Cursor cursor = TransitCardDbContentProvider.getInstance().query(getter.getUri(), getter.getProjection(), getter.getSelection(), getter.getSelectionArgs(), getter.getSortOrder(), getter.getLimit())) {
            if (cursor != null) {
                // readRow is called once for each row, with the cursor already on that row.
                while (cursor.moveToNext()) {
                    result.add(getter.readRow(cursor));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return result;
    }

}
