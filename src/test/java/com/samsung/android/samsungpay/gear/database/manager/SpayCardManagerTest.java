/*
 * Exercises SpayCardManager against the wallet database and checks each write two ways: through
 * the manager's own reads, and through the content provider's CardInfo table. A receiver
 * registered before each test collects the action IDs of local CHANGED broadcasts for one card.
 * Idling the main looper delivers those broadcasts. The second test also checks that expiry and
 * token are stored encrypted, and which card states getCardInfo hides.
 */
package com.samsung.android.samsungpay.gear.database.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.LocalBroadcastHelper;

/** The card store every screen reads: a card added, updated, listed and deleted, in the wallet database. */
@RunWith(RobolectricTestRunner.class)
public class SpayCardManagerTest {
    /**
     * Same table the provider test reads, queried here to see the stored columns rather than the
     * manager's in-memory view.
     */
    private static final Uri CARDS = Uri.parse("content://com.samsung.android.samsungpay.gear.SPayContentProvider/CardInfo");

    /**
     * Filled on the main looper by the receiver and read only after idle().
     */
    private final List<Integer> changes = new ArrayList<>();

    @Before
    public void listenForCardChanges() {
        LocalBroadcastHelper.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only broadcasts whose data bundle names enr-100 are kept, so broadcasts for
                // other cards cannot change the expected list.
                if ("enr-100".equals(intent.getBundleExtra("data").getString("refID"))) {
                    changes.add(intent.getBundleExtra("data").getInt("actionID"));
                }
            }
        }, new IntentFilter("com.samsung.android.samsungpay.gear.action.SpayCardManager.CHANGED"));
    }

    @Test
    public void aCardIsAddedUpdatedListedAndDeleted() {
        SpayCardManager cards = SpayCardManager.getInstance();
        CardInfoVO card = new CardInfoVO("enr-100");
        card.cardName = "Travel card";
        card.cardLastFour = "4242";
        card.cardState = SpayCardManager.CARD_STATE_ACTIVE;

        assertTrue(cards.addCard(card));
        assertEquals("Travel card", column("enr-100", "cardName"));
        assertTrue(cards.getCardList().contains(card));

        CardInfoVO renamed = new CardInfoVO("enr-100");
        renamed.cardName = "Holiday card";
        renamed.cardLastFour = "4242";
        // The update object has no cardState, so the test covers updating name and last four only.
        assertTrue(cards.updateCard(renamed));
        assertEquals("Holiday card", column("enr-100", "cardName"));
        assertEquals("Holiday card", cards.getCardInfo("enr-100").cardName);

        assertTrue(cards.deleteCardById("enr-100"));
        // A null from column() means no row matched, because the helper returns null when the
        // cursor is empty.
        assertNull(column("enr-100", "cardName"));
        assertFalse(cards.getCardList().contains(card));

        idle();
        // The broadcasts reach the receiver only after the looper runs. The list must hold exactly
        // these three action IDs in this order.
        assertEquals(List.of(801, 821, 861), changes);
    }

    @Test
    public void cardDataIsKeptEncryptedAndShownOnlyForCardsInAShownState() {
        SpayCardManager cards = SpayCardManager.getInstance();
        CardInfoVO card = new CardInfoVO("enr-200");
        card.expireDate = "12/29";
        card.tokenId = "token-200";
        card.cardName = "Shopping card";
        assertTrue(cards.addCard(card));

        // Expiry and token are stored under the keystore's key, the name as it is.
        String stored = column("enr-200", "expireDate");
        // Checked for null first so the contains checks below test encryption, not a missing
        // column value.
        assertNotNull(stored);
        assertFalse(stored.contains("12/29"));
        assertFalse(column("enr-200", "tokenReferenceID").contains("token-200"));
        assertEquals("Shopping card", column("enr-200", "cardName"));
        // Read back through a fresh load from the database, the values are plain again.
        cards.clearAll();
        // After clearAll the manager must read from the database, so a plain value here shows it
        // decrypts on load.
        assertEquals("12/29", cards.getCardInfo("enr-200").expireDate);
        assertEquals("enr-200", cards.getCardByTokenId("token-200").enrollmentId);

        // A card left unregistered is stored but not shown; a second add of the same card fails.
        CardInfoVO unregistered = new CardInfoVO("enr-201");
        unregistered.cardState = SpayCardManager.CARD_STATE_UNREGISTERED;
        assertTrue(cards.addCard(unregistered));
        // getCardInfo hides the unregistered card while getCardByEnrollmentId still returns it
        // from the store.
        assertNull(cards.getCardInfo("enr-201"));
        assertNotNull(cards.getCardByEnrollmentId("enr-201"));
        // A second add with an enrollment ID already stored returns false, and deleting an unknown
        // ID also returns false.
        assertFalse(cards.addCard(new CardInfoVO("enr-200")));
        assertFalse(cards.deleteCardById("enr-404"));
    }

    private static String column(String enrollmentId, String name) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CARDS, null, "enrollmentID = ?", new String[] {enrollmentId}, null)) {
            // Returns the first matching row's column, or null when no row matches;
            // getColumnIndexOrThrow fails loudly on a wrong column name.
            return c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow(name)) : null;
        }
    }

    private static void idle() {
        // Four seconds of looper time covers any broadcasts posted with a delay, not just ones
        // already queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
