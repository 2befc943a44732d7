/*
 * Counts cards in the app's spay.db, opened read-only: each cardState value is decrypted with
 * AccessKeyCrypto, parsed as an integer and counted when it is 0 or 400. A value that fails to
 * decrypt becomes "", which fails to parse, so that row is skipped rather than counted.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class ExternalProviderUtil {

    public static int parseCardCount(String value) {
        return Integer.parseInt(lookup(value));
    }

    /**
     * Rows decrypting to "0", "400" and "7", plus one that fails to decrypt, give a count of 2; a
     * null cursor gives 0.
     */
    public static int countCards(Cursor cursor) {
        int count = 0;
        if (cursor != null) {
            while (cursor.moveToNext()) {
                int cardState;
                try {
                    cardState = parseCardCount(cursor.getString(0));
                } catch (NumberFormatException e) {
                    Logger2.logVerbose("ExternalProviderUtil", e.toString());
                    continue;
                }
                if (cardState == 0 || cardState == 400) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * True for a null context as well as for an absent database file.
     */
    public static boolean isDbMissing(Context ctx) {
        return !(ctx != null && ctx.getDatabasePath("spay.db").exists());
    }

    /**
     * Needs a non-null context; a database that cannot be opened is logged and counts as 0. The
     * cursor is closed before the database.
     */
    public static int countGearCards(Context ctx) {
        File dbFile = ctx.getDatabasePath("spay.db");
        int count = 0;

        try (SQLiteDatabase database = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY)) {
            if (database == null) {
                return 0;
            }

            try (Cursor cursor = queryCards(database)) {
                count = countCards(cursor);
                Logger2.logInfo("ExternalProviderUtil", "card count for GearManager Card " + count);
            }
        } catch (SQLiteCantOpenDatabaseException e) {
            Logger2.logWarning("ExternalProviderUtil", "No db");
        }

        return count;
    }

    public static Cursor queryCards(SQLiteDatabase database) {
        return database.query("card", new String[]{"cardState"}, null, null, null, null, null, null);
    }

    public static String lookup(String value) {
        String resolved;
        try {
            resolved = AccessKeyCrypto.decrypt("SpayDBManager", value);
        } catch (CryptoException exception) {
            Logger2.logVerbose("ExternalProviderUtil", exception.toString());
            resolved = null;
        }
        if (resolved == null) {
            return "";
        }
        return resolved;
    }
}
