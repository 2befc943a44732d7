/*
 * Checks the start-up data migration against a database seeded as an earlier version left it. Each
 * test writes a card row and a transit history row under the legacy ciphers, clears the record of
 * migrated tables, then calls migrateDataIfMainProcess on the application. The first test expects
 * the raw card columns to change encoding, the card manager and transit database manager to still
 * decode the original values, and the transit table to be recorded as migrated. The second reports
 * a keystore integrity error first and expects the rows untouched, nothing recorded, and the card
 * manager still reading them.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.SamsungPayBaseApplication;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.migration.PlainEnDecoder;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.TransitCardDbManager;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.TransitHistoryInfo;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.model.controller.TransitHistoryGetter;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbConstant;
import com.samsung.android.samsungpay.gear.database.vas.transportcard.provider.TransitCardDbContentProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The data migration at start on the database of an earlier version, whose values are under the
 * old software cipher and which has no record of a migration: the wallet's card table and the
 * transit history move to the encodings their proxies name.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSetupUtilTest {
    /**
     * Content URI of the card table; the seeding and the raw column reads both go through it,
     * bypassing the managers' decoding.
     */
    private static final Uri CARDS = Uri.parse("content://com.samsung.android.samsungpay.gear.SPayContentProvider/CardInfo");

    /**
     * The integrity status is process-wide, so it is reset after every test; otherwise the error
     * that one test reports could keep a later test's migration from running.
     */
    @After
    public void tearDown() {
        IntegrityStatusProvider.setStatus(IntegrityStatusCode.STATUS_OK);
    }

    @Test
    public void startMovesAnOlderDatabaseToTheCurrentEncodings() {
        // The legacy ciphertext of the card name is kept so the tests can tell whether the stored
        // column changed.
        String oldName = olderDatabase("enr-old");

        ((SamsungPayBaseApplication) RuntimeEnvironment.getApplication()).migrateDataIfMainProcess();

        // After migration the raw cardName column holds the plain name, while the expiry below
        // must no longer match its plain value.
        assertEquals("Old card", cardColumn("enr-old", "cardName"));
        String expiry = cardColumn("enr-old", "expireDate");
        assertNotEquals("11/28", expiry);
        // The name column must also differ from the legacy ciphertext seeded for it, proving it
        // was rewritten.
        assertNotEquals(oldName, cardColumn("enr-old", "cardName"));
        // Reloading makes the manager read the migrated row, so getCardInfo decodes the new expiry
        // encoding back to the seeded value.
        SpayCardManager.getInstance().loadCards();
        assertEquals("11/28", SpayCardManager.getInstance().getCardInfo("enr-old").expireDate);
        // History is read through the transit database manager, which must decode the migrated
        // type column; the seed holds a single ride, hence index 0.
        List<TransitHistoryInfo> history = new TransitCardDbManager().get(new TransitHistoryGetter("enr-old"));
        assertEquals("Bus", history.get(0).type);
        // The done-table record is a single string, so this is a substring check for the transit
        // table's name.
        assertTrue(DbMigrationPrefs.getDbMigrationDoneTableNames().contains("transit_history"));
    }

    @Test
    public void aKeystoreFailureAtStartLeavesTheOldValuesReadable() {
        String oldName = olderDatabase("enr-kept");
        // Reported before the migration runs, so the migration sees a failed keystore from the
        // start.
        IntegrityStatusProvider.reportError(IntegrityStatusCode.DEVICE_INTEGRITY_FAILED_ERROR_AKS);

        ((SamsungPayBaseApplication) RuntimeEnvironment.getApplication()).migrateDataIfMainProcess();

        // The raw name column still holds the legacy ciphertext.
        assertEquals(oldName, cardColumn("enr-kept", "cardName"));
        // An empty record means no table was marked as migrated.
        assertEquals("", DbMigrationPrefs.getDbMigrationDoneTableNames());
        // Without the keystore the stores read the old cipher.
        SpayCardManager.getInstance().loadCards();
        assertEquals("Old card", SpayCardManager.getInstance().getCardInfo("enr-kept").cardName);
    }

    /** What an earlier version left: values under the old cipher and no migration done. */
    private static String olderDatabase(String enrollmentId) {
        // Each store has its own legacy cipher built from a different name; the card row and the
        // transit row must be encoded with the one their store reads.
        PlainEnDecoder oldCipher = new PlainEnDecoder("SpayDBManager");
        ContentValues card = new ContentValues();
        // enrollmentID is the key that cardColumn and getCardInfo look the row up by.
        card.put("enrollmentID", enrollmentId);
        String oldName = oldCipher.encryptLegacy("Old card");
        card.put("cardName", oldName);
        card.put("expireDate", oldCipher.encryptLegacy("11/28"));
        // The state is encoded too, so the whole row reads as legacy data.
        card.put("cardState", oldCipher.encryptLegacy("0"));
        RuntimeEnvironment.getApplication().getContentResolver().insert(CARDS, card);

        PlainEnDecoder oldTransitCipher = new PlainEnDecoder("trnsitCdHty");
        ContentValues ride = new ContentValues();
        // The transit table spells the key enrollmentId; it is the value the history getter
        // filters on.
        ride.put("enrollmentId", enrollmentId);
        ride.put("type", oldTransitCipher.encryptLegacy("Bus"));
        ride.put("date", oldTransitCipher.encryptLegacy("20261214"));
        TransitCardDbContentProvider.getInstance().insert(TransitCardDbConstant.transitHistoryUri, ride);

        // Cleared after both inserts so the migration treats every table as not yet migrated.
        DbMigrationPrefs.setDbMigrationDoneTableNames("");
        return oldName;
    }

    /**
     * Returns a column's raw stored value for the first row matching the enrollment id;
     * getColumnIndexOrThrow throws IllegalArgumentException for an unknown column name.
     */
    private static String cardColumn(String enrollmentId, String name) {
        // try-with-resources closes the cursor even when an assertion or a lookup throws.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(CARDS, null, "enrollmentID = ?", new String[] {enrollmentId}, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndexOrThrow(name));
        }
    }
}
