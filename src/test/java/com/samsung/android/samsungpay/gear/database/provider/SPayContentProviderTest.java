/*
 * Uses the wallet content provider through the application's ContentResolver, plus InboxHelper,
 * which keeps inbox message IDs in the same store. It checks a card row's insert, query and
 * delete, the inbox rules for duplicates and for removing old deleted messages, and that an
 * unknown path returns null or zero instead of throwing.
 */
package com.samsung.android.samsungpay.gear.database.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import unnamed.InboxHelper;

/** The wallet database served to the app's own parts through the content URIs. */
@RunWith(RobolectricTestRunner.class)
public class SPayContentProviderTest {
    private static final Uri CARDS = Uri.parse("content://com.samsung.android.samsungpay.gear.SPayContentProvider/CardInfo");

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @Test
    public void aCardInsertedThroughTheProviderIsReadBackAndDeleted() {
        ContentValues card = new ContentValues();
        card.put("enrollmentID", "enr-1");
        card.put("cardLastFour", "4242");
        card.put("cardName", "Travel card");
        // A non-null Uri means the provider accepted the row.
        assertNotNull(resolver.insert(CARDS, card));

        try (Cursor c = resolver.query(CARDS, null, "enrollmentID = ?", new String[] {"enr-1"}, null)) {
            assertNotNull(c);
            assertTrue(c.moveToFirst());
            assertEquals("4242", c.getString(c.getColumnIndexOrThrow("cardLastFour")));
            assertEquals("Travel card", c.getString(c.getColumnIndexOrThrow("cardName")));
        }

        // The delete count is exactly one, so the selection matched only this enrollment ID.
        assertEquals(1, resolver.delete(CARDS, "enrollmentID = ?", new String[] {"enr-1"}));
        try (Cursor c = resolver.query(CARDS, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void inboxMessagesAreKeptOnceAndRemovedOnceDeletedAndOld() {
        long now = System.currentTimeMillis();
        assertTrue(InboxHelper.insertInboxMessage(7L, now));
        // Inserting a known ID again returns false and adds no second row.
        assertFalse(InboxHelper.insertInboxMessage(7L, now)); // already known
        // The time is 3 × 24 × 3600 × 1000 = 259,200,000 ms before now, three days old, past the
        // two-day limit.
        assertTrue(InboxHelper.insertInboxMessage(8L, now - 3L * 24 * 3600 * 1000));
        assertTrue(InboxHelper.isMessageHandled(7L));
        // Both messages are due for deletion, with the older message 8 listed before 7.
        assertEquals(List.of(8L, 7L), InboxHelper.getMessagesToDelete());

        // Both rows change status, so 2 is returned.
        assertEquals(2, InboxHelper.updateMessages(List.of(7L, 8L), InboxHelper.DeleteStatus.DELETED));
        // Only the message older than two days goes; the recent one came only from the inbox.
        assertEquals(1, InboxHelper.removeDeletedMessages());
        // Message 7 stays handled because it is recent, even though it is marked deleted.
        assertTrue(InboxHelper.isMessageHandled(7L));
        assertFalse(InboxHelper.isMessageHandled(8L));
    }

    @Test
    public void anUnknownPathServesNothing() {
        Uri unknown = Uri.parse("content://com.samsung.android.samsungpay.gear.SPayContentProvider/Nothing");
        // query returns null and delete returns 0 for a path the provider does not map to a table.
        assertNull(resolver.query(unknown, null, null, null, null));
        assertEquals(0, resolver.delete(unknown, null, null));
    }
}
