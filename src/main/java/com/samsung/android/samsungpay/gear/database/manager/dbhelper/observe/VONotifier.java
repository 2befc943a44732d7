/*
 * Keeps one process-wide list of IVOObserver listeners and passes each add, update or delete
 * notification to all of them in registration order. The static methods all act on the single
 * instance held by the nested holder class.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.observe;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

import java.util.ArrayList;

public class VONotifier {
    public final ArrayList<IVOObserver> observers = new ArrayList<>();

    public static void addObserver(IVOObserver observer) {
        // Duplicates are kept, so an observer added twice is called twice per event.
        instance().observers.add(observer);
    }

    public static void notifyUpdated(RowData rowData) {
        // The loop walks a copy, so an observer that registers another observer during its
        // callback does not break the loop; the new observer is called only on later
        // notifications.
        ArrayList<IVOObserver> list = new ArrayList<>(instance().observers);
        for (IVOObserver entity : list) {
            entity.onUpdated(rowData);
        }
    }

    public static void notifyAdded(RowData rowData) {
        ArrayList<IVOObserver> list = new ArrayList<>(instance().observers);
        for (IVOObserver entity : list) {
            entity.onAdded(rowData);
        }
    }

    public static void notifyDeleted(RowData rowData) {
        ArrayList<IVOObserver> list = new ArrayList<>(instance().observers);
        for (IVOObserver entity : list) {
            entity.onDeleted(rowData);
        }
    }

    public static VONotifier instance() {
        return InnerInstanceClazz.getInstance();
    }

    public static class InnerInstanceClazz {

        public static final VONotifier INSTANCE = new VONotifier();

        public static VONotifier getInstance() {
            return INSTANCE;
        }
    }
}
