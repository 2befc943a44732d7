/*
 * Holds restore data in two SQLite tables: card rows in restore_card, and card art rows linked to
 * them by card_ref_id in restore_card_art. The constructor opens the writable database at once and
 * keeps it in database. acquireDatabase hands out that same instance while counting users, and
 * close only lowers the count, logs, and leaves the database open. onCreate builds the schema with
 * every column directly, while onUpgrade adds the columns introduced at versions 2, 3 and 4 one
 * step at a time.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class RestoreCreditDebitDbHelper extends SQLiteOpenHelper {
    public int openCount;
    public String tag = this.getClass().getName();

    public SQLiteDatabase database;

    public RestoreCreditDebitDbHelper(Context context, String name) {
        // Schema version 4 matches the highest step handled in onUpgrade.
        this(context, name, null, 4);
    }

    public RestoreCreditDebitDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

        try {
            // Opening here triggers onCreate or onUpgrade as needed. If it fails, database stays
            // null and acquireDatabase will return null.
            this.database = super.getWritableDatabase();
        } catch (Exception e) {
            Logger2.logInfo(tag, "RestoreCreditDebitSQLOpenHelper exception : " + e.getMessage());
        }

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger2.logInfo(this.tag, "onCreate database RestoreCreditDebitData");

        // Both tables are created in one transaction. If either statement throws SQLiteException,
        // the transaction is never marked successful, so neither table is kept and the error is
        // only logged.
        db.beginTransaction();
        try {
            String cardDataQuery = "CREATE TABLE restore_card (card_ref_id VARCHAR PRIMARY KEY " +
                    ", card_suffix VARCHAR " +
                    ",card_issuer_name VARCHAR " +
                    ",card_up_date VARCHAR " +
                    ",card_issuer_network VARCHAR " +
                    ",display_name VARCHAR " +
                    ", card_type VARCHAR " +
                    ", card_tag VARCHAR " +
                    ", tr_type VARCHAR" +
                    ");";

            String cardArtQuery = "CREATE TABLE restore_card_art (auto_key  INTEGER PRIMARY KEY " +
                    "AUTOINCREMENT " +
                    " , card_ref_id VARCHAR " +
                    " , card_art_height VARCHAR " +
                    ",card_art_width VARCHAR " +
                    ",card_art_type VARCHAR " +
                    ",card_art_usage VARCHAR " +
                    ",card_art_filedsp VARCHAR" +
                    ");";
            db.execSQL(cardDataQuery);
            db.execSQL(cardArtQuery);
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            Logger2.logWarning(tag, e.toString());
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger2.logInfo(this.tag, "upgrade database from version " + oldVersion + " to version " + newVersion);
        db.beginTransaction();

        if (oldVersion > newVersion) {
            Logger2.logDebug(this.tag, "database cannot be downgraded, please update to the latest version");
        }

        try {
            String cardDataQuery1 = "ALTER TABLE restore_card ADD COLUMN display_name TEXT";
            String cardDataQuery2 = "ALTER TABLE restore_card ADD COLUMN card_type TEXT";
            // Each step runs only for databases older than its version. For example, upgrading
            // from 2 adds card_tag and tr_type, while upgrading from 1 adds all four columns. A
            // failure rolls back every ALTER made in this call.
            if (oldVersion < 2) {
                db.execSQL(cardDataQuery1);
                db.execSQL(cardDataQuery2);
            }
            String cardDataQuery3 = "ALTER TABLE restore_card ADD COLUMN card_tag TEXT";
            if (oldVersion < 3) {
                db.execSQL(cardDataQuery3);
            }
            String cardDataQuery4 = "ALTER TABLE restore_card ADD COLUMN tr_type TEXT";
            if (oldVersion < 4) {
                db.execSQL(cardDataQuery4);
            }
            db.setTransactionSuccessful();
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Every caller gets the same shared instance; the count only records how many have asked.
     */
    public synchronized SQLiteDatabase acquireDatabase() {
        ++this.openCount;
        return this.database;
    }

    @Override
    public synchronized void close() {
        --this.openCount;
        if (this.openCount <= 0 && this.database != null) {
            Logger2.logInfo(this.tag, "keep mDatabase open");
        }

    }
}
