/*
 * Keeps a record of received messages in a content-provider table, reached through the
 * application's ContentResolver and keyed by message id, with a creation timestamp, one flag per
 * delivery route and a delete-status column. Every method is a static one-shot query, insert,
 * update or delete against INBOX_URI, and the class keeps no state between calls. The
 * delete-status values tie the methods together. Inserts start rows at PENDING, and
 * getMessagesToDelete lists PENDING ids. The update methods move rows to another status,
 * resetDeleteStatus returns DELETING rows to PENDING, and removeDeletedMessages drops DELETED rows
 * that have been seen by both routes or are older than two days.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

public class InboxHelper {

    public static final String TAG = "nl1";

    public static final Uri PROVIDER_URI = Uri.parse("content://com.samsung.android.samsungpay.gear.SPayContentProvider");
    /**
     * Appends the table path segment to the provider URI, so every call in this class targets that
     * one table.
     */
    public static final Uri INBOX_URI = Uri.withAppendedPath(PROVIDER_URI, "InboxMessageInfo");

    public static final String FIELD_ID = "_id";
    /**
     * The created-at column serves both as the sort key in getMessagesToDelete and as the age
     * cutoff in removeDeletedMessages.
     */
    public static final String FIELD_CREATED_AT = "utms";
    public static final String FIELD_RECEIVED_VIA_PUSH = "rcv_via_push";
    public static final String FIELD_RECEIVED_VIA_INBOX = "rcv_via_inbox";
    public static final String FIELD_DELETE_STATUS = "st_delete";

    /**
     * Integer written to the receive-flag columns. This class only writes YES, and
     * removeDeletedMessages matches YES on both columns.
     */
    public enum ReceiveFlag {
        NO(0), YES(1);

        public final int value;

        ReceiveFlag(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The explicit value, not the ordinal, is what reaches the st_delete column, so changing a
     * value would no longer match rows already stored with the old one.
     */
    public enum DeleteStatus {
        PENDING(0), DELETING(1), DELETED(2);
        public final int value;

        DeleteStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum MessageVia {
        PUSH, INBOX
    }

    /**
     * Returns true when any row with this id exists. A null cursor is treated the same as no match
     * and returns false.
     */
    public static boolean isMessageHandled(long messageId) {
        Logger2.logVerbose(TAG, "InboxHelper.checkHandledMessage()");

        // SELECT _id FROM INBOX WHERE _id=<messageId>
        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();
        String[] projection = new String[]{FIELD_ID};
        String selection = FIELD_ID + " =? ";
        String[] selectionArgs = new String[]{String.valueOf(messageId)};

        Cursor cursor = null;
        try {
            cursor = contentResolver.query(INBOX_URI, projection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() >= 1) {  // not 1 but 1 is enough when PRIMARY KEY
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return false;
    }

    /**
     * Returns the ids of PENDING rows ordered by created-at ascending, since the sort order names
     * only the column. The result is an empty list, never null, when the cursor is null or nothing
     * matches.
     */
    public static List<Long> getMessagesToDelete() {
        Logger2.logVerbose(TAG, "InboxHelper.getMessageToDelete()");
        //select _id from INBOX where st_delete = ? order by utms
        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();
        String[] projection = new String[]{FIELD_ID};
        String selection = FIELD_DELETE_STATUS + " =? ";
        String[] selectionArgs = new String[]{String.valueOf(DeleteStatus.PENDING.getValue())};
        String sortOrder = FIELD_CREATED_AT;

        Cursor cursor = null;
        List<Long> messageIdList = new ArrayList<>();

        try {
            cursor = contentResolver.query(INBOX_URI, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // The column index is looked up once, before the loop, rather than for every row.
                int columnIndex = cursor.getColumnIndex(FIELD_ID);
                while (cursor.moveToNext()) {
                    long messageId = cursor.getLong(columnIndex);
                    messageIdList.add(messageId);
                }
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return messageIdList;
    }

    /**
     * Builds a row with the delete status reset to PENDING and sets only the flag column for the
     * given route; the other flag column is left out of values. Returns true when the provider's
     * insert gives back a non-null Uri.
     */
    public static boolean insertOrUpdateMessage(long messageId, long createdAt, MessageVia messageVia) {
        Logger2.logVerbose(TAG, "InboxHelper.insertOrUpdateMessage(), msgId:" + messageId + ", timestamp:" + createdAt +", messageVia:" + messageVia);

        ContentValues values = new ContentValues();
        values.put(FIELD_ID, messageId);
        values.put(FIELD_CREATED_AT, createdAt);
        values.put(FIELD_DELETE_STATUS, DeleteStatus.PENDING.getValue());

        if (messageVia == MessageVia.INBOX)
            values.put(FIELD_RECEIVED_VIA_INBOX, ReceiveFlag.YES.getValue());
        else
            values.put(FIELD_RECEIVED_VIA_PUSH, ReceiveFlag.YES.getValue());

        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();
        Uri uri = contentResolver.insert(INBOX_URI, values);

        Logger2.logVerbose(TAG, " -- inbox, insertOrUpdateMessage (new insert) resultUri : " + uri);

        return uri != null;
    }

    /**
     * Removes messages marked as deleted that were received both via push and inbox,
     * or that were received more than two days ago.
     *
     * @return number of rows deleted
     */
    public static int removeDeletedMessages() {
        Logger2.logVerbose(TAG, "InboxHelper.removeDeletedMessage()");
        long nowMillis = System.currentTimeMillis();
        // 2 * 24 * 3600 * 1000 = 172,800,000 ms, which fits in an int before it widens to long.
        // For example, with now at 1,000,000,000,000 the deadline is 999,827,200,000, and rows
        // whose utms is below that qualify.
        long twoDays = 2 * 24 * 3600 * 1000;
        long deadlineToRemove = nowMillis - twoDays;

        //delete from INBOX where ((rcv_via_push = ? and rcv_via_inbox = ?) or (utms < ?)) and st_delete = ?
        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();
        // The outer parentheses group the OR, so the st_delete = DELETED test applies to both
        // branches. The four ? placeholders are bound in order by selectionArgs below.
        String selection = "( (" +
                FIELD_RECEIVED_VIA_PUSH + " =? AND " +
                FIELD_RECEIVED_VIA_INBOX + " =? )  " +
                "OR (" +
                FIELD_CREATED_AT + " <? ) " +
                ") " +
                " AND " +
                FIELD_DELETE_STATUS + " =? ";
        String[] selectionArgs = new String[]{
                String.valueOf(ReceiveFlag.YES.getValue()),
                String.valueOf(ReceiveFlag.YES.getValue()),
                String.valueOf(deadlineToRemove),
                String.valueOf(DeleteStatus.DELETED.getValue())
        };

        return contentResolver.delete(INBOX_URI, selection, selectionArgs);
    }


    /**
     * Returns the number of rows moved from DELETING back to PENDING, which makes
     * getMessagesToDelete list them again.
     */
    public static int resetDeleteStatus() {
        Logger2.logVerbose(TAG, "InboxHelper.resetDeleteStatus()");
        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();

        //update INBOX set st_delete = ? where st_delete =?
        String selection = FIELD_DELETE_STATUS + " =? ";
        String[] selectionArgs = new String[]{
                String.valueOf(DeleteStatus.DELETING.getValue())
        };

        ContentValues values = new ContentValues();
        values.put(FIELD_DELETE_STATUS, DeleteStatus.PENDING.getValue());
        return contentResolver.update(INBOX_URI, values, selection, selectionArgs);
    }


    /**
     * Ids are written straight into an IN list instead of being bound as arguments. For example,
     * [5, 9] gives "_id in (5,9)". Returns the number of rows the provider reports as updated.
     */
    public static int updateMessages(List<Long> messagesToUpdate, DeleteStatus status) {
        Logger2.logVerbose(TAG, "InboxHelper.updateMessage()");
        //update INBOX set st_delete = ? where _id in (m1, m2, mn.................)
        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();
        StringBuilder selectionBuilder = new StringBuilder();
        selectionBuilder.append(FIELD_ID);
        selectionBuilder.append(" in (");
        int count = messagesToUpdate.size();
        for (int i = 0; i < count; i++) {
            if (i != 0)
                selectionBuilder.append(",");
            selectionBuilder.append(messagesToUpdate.get(i));
        }

        selectionBuilder.append(")");
        String selection = selectionBuilder.toString();

        ContentValues values = new ContentValues();
        values.put(FIELD_DELETE_STATUS, status.getValue());

        return contentResolver.update(INBOX_URI, values, selection, null);
    }


    /**
     * Passing no selection sets the status on every row in the table. Returns the count of rows
     * updated.
     */
    public static int updateAllMessages(DeleteStatus status) {
        Logger2.logVerbose(TAG, "InboxHelper.updateMessageAllToDeleted()");
        //update INBOX set st_delete = ?
        ContentResolver contentResolver = MediatorHolder.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(FIELD_DELETE_STATUS, status.getValue());
        return contentResolver.update(INBOX_URI, values, null, null);
    }

    /**
     * Records the message as received via the inbox route; the result comes from
     * insertOrUpdateMessage.
     */
    public static boolean insertInboxMessage(long messageId, long createdAt) {
        return insertOrUpdateMessage(messageId, createdAt, MessageVia.INBOX);
    }

    public static boolean insertPushMessage(long messageId, long createdAt) {
        return insertOrUpdateMessage(messageId, createdAt, MessageVia.PUSH);
    }
}
