/*
 * Checks the transit history store two ways. TransitHistoryHelper records and deletes a ride that
 * TransitCardDbManager lists per enrollment ID. The provider is then called directly so its
 * session manager's openCount can be watched: insert and delete leave no session open, and a query
 * holds one until its cursor is closed. Row Uris and the base Uri are refused.
 */
package com.samsung.android.samsungpay.gear.database.vas.transportcard.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import com.samsung.android.samsungpay.gear.database.vas.transportcard.TransitCardDbManager;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.TransitHistoryInfo;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryGetter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.TransitHistoryHelper;

/** The transit history database: a ride the watch reported is kept, listed per card and removed. */
@RunWith(RobolectricTestRunner.class)
public class TransitCardDbContentProviderTest {

    /**
     * The helper takes unnamed.TransitHistoryInfo, while the manager returns the model class of
     * the same simple name.
     */
    @Test
    public void aRideIsRecordedListedAndRemoved() {
        // What the watch's transaction callback records for a ride paid with the card.
        TransitHistoryHelper.recordTransitHistory(RuntimeEnvironment.getApplication(),
                new unnamed.TransitHistoryInfo("enr-t1", "1765760000000", "Oxford Circus"));

        // TransitHistoryGetter limits the rows to one enrollment ID, so rides of other cards do
        // not count.
        List<TransitHistoryInfo> rides = new TransitCardDbManager().get(new TransitHistoryGetter("enr-t1"));
        assertEquals(1, rides.size());
        // The recorded info gave no type, and the stored row reads back as NONE.
        assertEquals("NONE", rides.get(0).type);
        assertEquals("Oxford Circus", rides.get(0).description);
        assertEquals("1765760000000", rides.get(0).time);

        // Deletion is by enrollment ID and the rowId read back above, so the list must be empty
        // afterwards.
        TransitHistoryHelper.deleteTransitHistory("enr-t1", rides.get(0).rowId);
        assertTrue(new TransitCardDbManager().get(new TransitHistoryGetter("enr-t1")).isEmpty());
    }

    @Test
    public void aSessionStaysOpenWhileACursorIsReadAndOnlyTheHistoryPathIsServed() {
        TransitCardDbContentProvider provider = TransitCardDbContentProvider.getInstance();
        // Cast to the concrete manager to read openCount.
        TransitCardDbSessionManager sessions = (TransitCardDbSessionManager) provider.sessionManager;
        ContentValues ride = new ContentValues();
        ride.put("enrollmentId", "enr-t2");
        ride.put("time", "1");
        assertTrue(provider.insert(TransitCardDbConstant.transitHistoryUri, ride) != null);
        // Zero after insert: the insert holds no session once it returns.
        assertEquals(0, sessions.openCount);

        Cursor cursor = provider.query(TransitCardDbConstant.transitHistoryUri, null, "enrollmentId = ?",
                new String[] {"enr-t2"}, null, null);
        // The count rises to one while the cursor is open, so the session lives with the cursor
        // rather than the call.
        assertEquals(1, sessions.openCount);
        assertEquals(1, cursor.getCount());
        cursor.close();
        // Closing the cursor brings the count back to zero.
        assertEquals(0, sessions.openCount);

        // A row's own Uri and other paths name no table.
        android.net.Uri row = ContentUris.withAppendedId(TransitCardDbConstant.transitHistoryUri, 1);
        // A Uri with an appended ID is not matched, so insert returns null and query returns null.
        assertNull(provider.insert(row, ride));
        assertNull(provider.query(row, null, null, null, null, null));
        // The base Uri names no table, so nothing is deleted.
        assertEquals(0, provider.delete(TransitCardDbConstant.baseUri, null, null));
        // Only the history path deletes, and its count of 1 matches the single row inserted above.
        assertEquals(1, provider.delete(TransitCardDbConstant.transitHistoryUri, "enrollmentId = ?", new String[] {"enr-t2"}));
        assertEquals(0, sessions.openCount);
    }
}
