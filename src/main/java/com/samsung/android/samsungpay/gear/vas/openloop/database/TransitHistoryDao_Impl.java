/*
 * Reads and writes the rows of transit_history with plain SQL on TransitCardDatabase. Both list
 * reads hand createLiveData a lambda that calls readHistories, and both counts call count; each of
 * these opens a cursor on __db and closes it in a finally block. Every change goes through write,
 * which runs one statement inside a transaction and then invalidates each TrackedLiveData held by
 * the database's invalidation tracker, so open lists query again. The list reads and the trimming
 * delete all order by time cast to an integer, largest first, so the rows a card keeps after
 * trimming are the ones at the top of its list.
 */
package com.samsung.android.samsungpay.gear.vas.openloop.database;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import com.samsung.android.samsungpay.gear.vas.openloop.database.model.TransitHistoryInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import unnamed.Logger2;
import unnamed.SqlStatement;
import unnamed.TrackedLiveData;

/**
 * TransitHistoryDao over the `transit_history` table that TransitCardDatabase_Impl creates
 * (_id, enrollmentId, type, description, date, time). A history row keeps the card's enrollment
 * id, the transport type, the station as its description, and the date and time of the ride.
 * The suspending calls do their work at once on the calling coroutine's thread and return the
 * result, without suspending; reads are LiveData that the database recomputes after each write.
 */
public final class TransitHistoryDao_Impl implements TransitHistoryDao {
    /** The most rides kept per card; deleteHistoryOverMax drops the oldest beyond it. */
    public static final int MAX_HISTORY_COUNT = 100;

    private static final String TAG = "TransitHistoryDao";
    /**
     * The table list given to createLiveData by both list reads.
     */
    private static final String[] TABLES = new String[]{"transit_history"};

    /**
     * The database every query, compiled statement and transaction here runs on; its invalidation
     * tracker also holds the LiveData that write refreshes.
     */
    private final TransitCardDatabase __db;

    public TransitHistoryDao_Impl(TransitCardDatabase db) {
        this.__db = db;
    }

    @Override
    public LiveData<List<TransitHistoryInfo>> getHistoriesForSpecificCard(String enrollmentId) {
        // The lambda runs readHistories each time the LiveData computes, binding enrollmentId to
        // the single placeholder. The cast makes the order numeric: given time values "999" and
        // "1700000000000", text order would put "999" first because '9' sorts after '1', while the
        // integer cast puts 1700000000000 first.
        return __db.getInvalidationTracker().createLiveData(TABLES, false,
                () -> readHistories("SELECT * FROM transit_history WHERE enrollmentId = ? "
                        + "ORDER BY CAST(time AS INTEGER) DESC", new Object[]{enrollmentId}));
    }

    @Override
    public LiveData<List<TransitHistoryInfo>> getAllHistories() {
        // Same order as the per-card read, but over the rows of every card; the argument array is
        // empty because the query has no placeholders.
        return __db.getInvalidationTracker().createLiveData(TABLES, false,
                () -> readHistories("SELECT * FROM transit_history ORDER BY CAST(time AS INTEGER) DESC", new Object[0]));
    }

    /**
     * The five values bind to the five placeholders in the order given, and a null field binds
     * NULL; _id is not written here. The value stored as time is read back by readHistories into
     * info.time, not into transactionId.
     */
    @Override
    public Object insertHistory(TransitHistoryInfo transitHistory, Continuation<? super Unit> continuation) {
        // TransitDatabaseHelper.makeTransportHistory hands the ride's timestamp in transactionId.
        write("INSERT INTO `transit_history` (`enrollmentId`,`type`,`description`,`date`,`time`) VALUES (?,?,?,?,?)",
                transitHistory.historyForEnrollmentId, transitHistory.transportType, transitHistory.station,
                transitHistory.date, transitHistory.transactionId);
        return Unit.INSTANCE;
    }

    @Override
    public Object deleteHistoriesForSpecificCard(String enrollmentId, Continuation<? super Unit> continuation) {
        // Removes every ride of that one card; rows of other cards stay.
        write("DELETE FROM transit_history WHERE enrollmentId = ?", enrollmentId);
        return Unit.INSTANCE;
    }

    @Override
    public Object deleteAllHistories(Continuation<? super Unit> continuation) {
        // Removes the rows of all cards at once.
        write("DELETE FROM transit_history");
        return Unit.INSTANCE;
    }

    @Override
    public Object deleteHistoryOverMax(String enrollmentId, Continuation<? super Unit> continuation) {
        // The subquery picks the _id of the card's MAX_HISTORY_COUNT rows with the largest time,
        // and the outer delete removes the card's other rows. A card with 103 rows loses the 3
        // with the smallest time; a card with 100 or fewer loses nothing. Binding enrollmentId to
        // both placeholders keeps other cards' rows out of the ranking and out of the delete. The
        // limit goes in as the text "100" because write binds only strings.
        write("DELETE FROM transit_history WHERE enrollmentId = ? AND _id NOT IN "
                        + "(SELECT _id FROM transit_history WHERE enrollmentId = ? "
                        + "ORDER BY CAST(time AS INTEGER) DESC LIMIT ?)",
                enrollmentId, enrollmentId, String.valueOf(MAX_HISTORY_COUNT));
        return Unit.INSTANCE;
    }

    @Override
    public Object getCountOfHistoriesForSpecificCard(String enrollmentId, Continuation<? super Integer> continuation) {
        // The count is boxed into an Integer and returned as the Object result.
        return count("SELECT COUNT(*) FROM transit_history WHERE enrollmentId = ?", new Object[]{enrollmentId});
    }

    @Override
    public Object getCountOfAllHistories(Continuation<? super Integer> continuation) {
        return count("SELECT COUNT(*) FROM transit_history", new Object[0]);
    }

    /**
     * Maps each cursor row to a TransitHistoryInfo in cursor order, so the query's ORDER BY
     * decides the list order; _id is not read into the object.
     */
    private List<TransitHistoryInfo> readHistories(String sql, Object[] args) {
        Cursor cursor = __db.query(sql, args);
        try {
            // Each index is looked up once by name, before the loop; getColumnIndexOrThrow throws
            // IllegalArgumentException when a column is absent, and the finally block still closes
            // the cursor.
            int enrollmentIdIndex = cursor.getColumnIndexOrThrow("enrollmentId");
            int typeIndex = cursor.getColumnIndexOrThrow("type");
            int descriptionIndex = cursor.getColumnIndexOrThrow("description");
            int dateIndex = cursor.getColumnIndexOrThrow("date");
            int timeIndex = cursor.getColumnIndexOrThrow("time");
            // Sized from the row count so the list does not grow while filling; a query with no
            // rows gives an empty list, never null.
            List<TransitHistoryInfo> histories = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                TransitHistoryInfo info = new TransitHistoryInfo();
                // A NULL column leaves the matching field null.
                info.historyForEnrollmentId = cursor.isNull(enrollmentIdIndex) ? null : cursor.getString(enrollmentIdIndex);
                info.transportType = cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex);
                info.station = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                info.date = cursor.isNull(dateIndex) ? null : cursor.getString(dateIndex);
                // The time column, which insertHistory fills from transactionId, lands in
                // info.time.
                info.time = cursor.isNull(timeIndex) ? null : cursor.getString(timeIndex);
                histories.add(info);
            }
            return histories;
        } finally {
            cursor.close();
        }
    }

    private int count(String sql, Object[] args) {
        Cursor cursor = __db.query(sql, args);
        try {
            // COUNT(*) yields one row whose first column holds the count; 0 is returned only if
            // the cursor has no row.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * Runs one write in a transaction with the values bound in order (null binds NULL), then
     * has every open history LiveData read the table again.
     */
    private void write(String sql, String... values) {
        // The transaction opens before the statement is compiled, and endTransaction in finally
        // closes it on every path.
        __db.beginTransaction();
        try (SqlStatement statement = __db.compileStatement(sql)) {
            // SQL placeholders count from 1, so values[i] binds to index i + 1;
            // deleteHistoryOverMax binds enrollmentId at 1 and 2 and "100" at 3.
            for (int i = 0; i < values.length; i++) {
                if (values[i] == null) {
                    statement.bindNull(i + 1);
                } else {
                    statement.bindString(i + 1, values[i]);
                }
            }
            statement.executeUpdateDelete();
            // Reached only when the update returned without throwing.
            __db.setTransactionSuccessful();
        } catch (IOException e) {
            // Only closing the statement throws this; the write itself has completed.
            Logger2.logInfo(TAG, "statement close failed: " + e);
        } finally {
            __db.endTransaction();
        }
        // Runs after the transaction ends, unless something other than the caught IOException
        // propagated out of the try. The loop walks a copy, so an invalidate call can change the
        // observers list without disturbing the iteration; entries that are not TrackedLiveData
        // are skipped.
        for (LiveData<?> liveData : new ArrayList<>(__db.getInvalidationTracker().observers)) {
            if (liveData instanceof TrackedLiveData) {
                ((TrackedLiveData<?>) liveData).invalidate();
            }
        }
    }

    /**
     * Empty, because every column here is bound and read as a plain string and no type converters
     * take part.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
