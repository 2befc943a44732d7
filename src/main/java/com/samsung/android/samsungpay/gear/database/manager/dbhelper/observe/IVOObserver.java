/*
 * Callbacks that VONotifier invokes with the affected row when a row is added, updated or deleted.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.observe;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

public interface IVOObserver {
    void onAdded(RowData rowData);

    void onUpdated(RowData rowData);

    void onDeleted(RowData rowData);
}
