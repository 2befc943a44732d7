/*
 * Tracks which notice ids have been marked as read, keeping them in an in-memory set backed by a
 * "read_mark" table. Construction starts a worker thread that loads every stored id into the set,
 * and markAsRead starts another worker that inserts one id and adds it to the set on success.
 * After handling its message, each worker asks the main thread to quit its looper. isRead only
 * consults the set, so it answers false for stored ids until the load has run. refreshAnnounceId
 * requests notice titles and stores the first returned id through SharedPrefsManager.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeTitleInfoCN;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.util.HashSet;

public class NoticeManager {
    public static final String TAG = "xa2";

    public static NoticeManager instance;

    public final HashSet<String> readIds;
    public Handler mainHandler;

    public Looper workerLooper;
    public ReadMarkHandler readMarkHandler;

    public NoticeDatabaseHelper dbHelper;

    public Handler messengerHandler;

    /**
     * Creates the manager on the first call; later calls return the same instance.
     */
    public static NoticeManager getInstance() {
        if (instance == null) {
            instance = new NoticeManager();
        }
        return instance;
    }

    public NoticeManager() {
        Context context = MediatorHolder.getApplicationContext();

        readIds = new HashSet<String>();

        // Without an application context the manager keeps only an empty set: no database helper,
        // no handlers and no initial load.
        if (context == null) {
            return; // failed to init since dbHelper is null.
        }

        dbHelper = new NoticeDatabaseHelper(context);
        mainHandler = new Handler(Looper.getMainLooper());
        messengerHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                WpLogger.logAsVerbose(getTag(), "handleMessage: " + msg.arg1);
                // Only a reply with arg1 2 and what 0 is handled; 2 is the value registerMessenger
                // passes with the request.
                if (msg.arg1 == 2 && msg.what == 0) {

                    Bundle data = msg.getData();

                    ProvNoticeTitleInfoCN result = data.getParcelable("extra_result");

                    if (result.getResultData() != null && result.getResultData().size() > 0) {
                        // The first entry of the result list supplies the stored id; an empty or
                        // absent list leaves the stored value unchanged.
                        String recentAnnounceId = result.getResultData().get(0).id;
                        WpLogger.logAsVerbose(getTag(), "Set recentAnnounceId: " + recentAnnounceId);
                        SharedPrefsManager.getInstance().setRecentAnnounceId(recentAnnounceId);
                    }
                }
            }

        };
        init();
    }

    /**
     * Each call starts a new HandlerThread and replaces workerLooper and readMarkHandler with ones
     * bound to it.
     */
    public final void startWorkerThread() {
        HandlerThread workerThread = new HandlerThread(TAG);
        workerThread.start();
        workerLooper = workerThread.getLooper();
        readMarkHandler = new ReadMarkHandler(workerLooper);
    }

    public final void init() {
        startWorkerThread();
        readMarkHandler.sendEmptyMessage(0); // load on init
    }

    public boolean isRead(String eventId) {
        if (readIds.contains(eventId)) {
            return true;
        }
        return false;
    }

    public void markAsRead(String eventId) {
        // A fresh worker is started because the previous worker's looper is quit after it handles
        // one message.
        startWorkerThread();
        Message msg = readMarkHandler.obtainMessage(1);

        Bundle data = new Bundle();
        data.putString("notice_id", eventId);

        msg.setData(data);

        readMarkHandler.sendMessage(msg);
    }


    public class ReadMarkHandler extends Handler {
        public ReadMarkHandler(Looper looper) {
            super(looper);
        }

        /**
         * Copies every stored notice_id into readIds inside a transaction, then broadcasts a
         * badge-load intent. SQLite errors are not caught here, but the helper is still closed in
         * the finally block.
         */
        public final void loadReadMarks() {
            try {
                SQLiteDatabase db = getDbHelper(NoticeManager.this).openDatabase();

                db.beginTransaction();
                try {
                    String[] projection = new String[] {
                            "notice_id"
                    };

                    try (Cursor cursor = db.query("read_mark",
                            projection,
                            null,
                            null,
                            null,
                            null,
                            null
                    )) {
                        if (cursor != null) {
                            // Positioning before the first row lets the moveToNext loop visit row
                            // 0 first.
                            cursor.moveToPosition(-1);
                            while (cursor.moveToNext()) {
                                String noticeId = cursor.getString(0);
                                getReadIds(NoticeManager.this).add(noticeId);
                            }
                            db.setTransactionSuccessful();

                            LocalBroadcastHelper.getInstance(MediatorHolder.getApplicationContext()).sendBroadcast(new Intent("com.samsung.adnroid.samsungpay.gear.action.BADGE_LOAD"));
                        }
                    }
                } finally {
                    db.endTransaction();
                }
            } finally {
                getDbHelper(NoticeManager.this).close();
            }
        }

        /**
         * Returns true only when insert yields a non-negative row id, since insert reports failure
         * as -1. Only then is the id added to readIds. A SQLiteException is logged and gives
         * false.
         */
        public final boolean insertReadMark(String eventId) {
            boolean result = false;

            try {
                SQLiteDatabase db = getDbHelper(NoticeManager.this).openDatabase();

                db.beginTransaction();
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("notice_id", eventId);
                    long rowId = db.insert("read_mark", null, cv);

                    // The transaction is committed whatever rowId turns out to be.
                    db.setTransactionSuccessful();

                    if (rowId >= 0) {
                        result = true;
                        getReadIds(NoticeManager.this).add(eventId);
                    }
                } finally {
                    db.endTransaction();
                }
            } catch (SQLiteException se) {
                se.printStackTrace();
            } finally {
                getDbHelper(NoticeManager.this).close();
            }
            return result;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // init
                    loadReadMarks();
                    break;
                case 1: // mark as read
                    Bundle data = msg.getData();
                    String eventId = data.getString("notice_id");
                    // A message without a "notice_id" string is logged and skipped without
                    // touching the database.
                    if (eventId == null) {
                        WpLogger.logDebug(getTag(), "failed to mark as read, eventId is null");
                        break;
                    }

                    insertReadMark(eventId);
                // Case 1 falls through to this empty default, which has no effect.
                default:
            }


            // The quit request runs whatever the message was, including a skipped null id.
            getMainHandler(NoticeManager.this).post(new Runnable() {
                @Override
                public void run() {
                    getWorkerLooper(NoticeManager.this).quitSafely(); // the worker looper handles one message, then quits
                }
            });
        }
    }

    /**
     * Forgets every read mark: the in-memory set at once, the stored marks on a worker thread.
     */
    public void reset() {
        // The set is cleared even when there is no database helper.
        readIds.clear();
        if (dbHelper == null) {
            return;
        }
        new Thread(() -> {
            try {
                // A null where clause makes delete remove every row of the table.
                dbHelper.openDatabase().delete("read_mark", null, null);
            } catch (SQLiteException se) {
                se.printStackTrace();
            } finally {
                dbHelper.close();
            }
        }).start();
    }

    public void refreshAnnounceId() {
        WpLogger.logAsVerbose(TAG, "refreshAnnounceId");

        // The request is sent from a new thread; its reply reaches messengerHandler on the main
        // looper.
        new Thread(() -> registerMessenger()).start();
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * These static accessors give the inner handler class access to the manager's fields.
     */
    public static Looper getWorkerLooper(NoticeManager manager) {
        return manager.workerLooper;
    }

    public static Handler getMainHandler(NoticeManager manager) {
        return manager.mainHandler;
    }

    public static NoticeDatabaseHelper getDbHelper(NoticeManager manager) {
        return manager.dbHelper;
    }

    public static HashSet getReadIds(NoticeManager manager) {
        return manager.readIds;
    }

    private void registerMessenger() {
        ProvisioningRequests.sendNoticeTitles(2, new Messenger(messengerHandler), null);
    }
}
