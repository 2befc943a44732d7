/*
 * Takes a database file through creation, version changes and opening, leaving the table work to a
 * Delegate and keeping the schema's identity hash in a single room_master_table row. onCreate
 * builds the tables and checks any that were already in the file; onUpgrade and onDowngrade run
 * the migration path from the configuration or rebuild the tables; onOpen compares the stored hash
 * with the current and legacy ones. The configuration is used only until the first onOpen, which
 * clears it.
 */
package unnamed;

import android.database.Cursor;

import java.util.List;

/**
 * Creates, migrates and checks the schema of a Room database file for its generated delegate. The
 * schema's identity hash is kept in room_master_table; a file whose hash is neither the current
 * nor the legacy one is refused.
 */
public class OpenHelperCallback extends Loader2.Callback {
    /**
     * Not final because onOpen sets it to null; onUpgrade checks it for null.
     */
    private DatabaseConfig configuration;
    private final Delegate delegate;
    private final String identityHash;
    private final String legacyHash;

    public OpenHelperCallback(DatabaseConfig configuration, Delegate delegate, String identityHash, String legacyHash) {
        // The delegate's version is the target version handed to the base callback.
        super(delegate.version);
        this.configuration = configuration;
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    @Override
    public void onCreate(SqliteDb db) {
        // Must be read before createTables, which adds tables and would make every file look
        // non-empty.
        boolean empty = hasEmptySchema(db);
        delegate.createTables(db);
        if (!empty) {
            // The file already held tables (a copied database): they must be the expected ones
            ValidationResult result = delegate.validateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
        }
        // The hash is written before onCreated, so the first onOpen finds room_master_table and
        // matches the current hash.
        updateIdentity(db);
        delegate.onCreated(db);
    }

    @Override
    public void onUpgrade(SqliteDb db, int oldVersion, int newVersion) {
        boolean migrated = false;
        if (configuration != null) {
            // A null list means no chain of migrations leads from oldVersion to newVersion; for
            // example, with steps 1 to 2 and 2 to 3 registered, 1 to 3 gives both, applied in that
            // order.
            List<ViewBinder> migrations = configuration.migrationContainer.findMigrationPath(oldVersion, newVersion);
            if (migrations != null) {
                delegate.beforeMigration(db);
                for (ViewBinder migration : migrations) {
                    migration.bind(db);
                }
                // Validation runs only after every step of the path, so an intermediate step may
                // leave the schema unfinished.
                ValidationResult result = delegate.validateSchema(db);
                if (!result.isValid) {
                    throw new IllegalStateException("Migration didn't properly handle: " + result.expectedFoundMsg);
                }
                delegate.afterMigration(db);
                updateIdentity(db);
                migrated = true;
            }
        }
        if (!migrated) {
            // allowsMigration false for this step means rebuilding is accepted and the stored data
            // is lost; with no configuration at all the else branch throws.
            if (configuration != null && !configuration.allowsMigration(oldVersion, newVersion)) {
                // No migration is needed for this step: the tables are made anew
                delegate.dropTables(db);
                delegate.createTables(db);
            } else {
                throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion
                        + " was required but not found. Please provide the necessary Migration path.");
            }
        }
    }

    @Override
    public void onDowngrade(SqliteDb db, int oldVersion, int newVersion) {
        // A lower version goes through the same lookup, so it needs a registered downgrade path or
        // permission to rebuild.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onOpen(SqliteDb db) {
        checkIdentity(db);
        delegate.onOpened(db);
        // From here on onUpgrade has no configuration, so it can neither migrate nor rebuild and
        // always throws.
        configuration = null;
    }

    private void checkIdentity(SqliteDb db) {
        if (hasRoomMasterTable(db)) {
            String stored = null;
            // The row with id 42 is the one updateIdentity writes; without it stored stays null,
            // which equals neither hash and leads to the exception below.
            try (Cursor cursor = db.queryString("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1")) {
                if (cursor.moveToFirst()) {
                    stored = cursor.getString(0);
                }
            }
            if (!identityHash.equals(stored) && !legacyHash.equals(stored)) {
                throw new IllegalStateException("Room cannot verify the data integrity. Looks like you've changed schema but forgot to update the version number. Expected identity hash: "
                        + identityHash + ", found: " + stored);
            }
        } else {
            // Without room_master_table the file never got an identity, so its tables are checked
            // directly, then it is treated as migrated and stamped with the current hash.
            ValidationResult result = delegate.validateSchema(db);
            if (!result.isValid) {
                throw new IllegalStateException("Pre-packaged database has an invalid schema: " + result.expectedFoundMsg);
            }
            delegate.afterMigration(db);
            updateIdentity(db);
        }
    }

    private void updateIdentity(SqliteDb db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id keeps one row, overwriting a legacy hash with the
        // current one.
        db.execSqlWithArgs("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{identityHash});
    }

    private static boolean hasRoomMasterTable(SqliteDb db) {
        try (Cursor cursor = db.queryString("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'room_master_table'")) {
            // The query yields one row holding 1 when the table exists and no row otherwise.
            return cursor.moveToFirst() && cursor.getInt(0) != 0;
        }
    }

    private static boolean hasEmptySchema(SqliteDb db) {
        // android_metadata is left out because Android creates it in each database it opens; a
        // count of 0 means the file holds nothing else.
        try (Cursor cursor = db.queryString("SELECT count(*) FROM sqlite_master WHERE name != 'android_metadata'")) {
            return cursor.moveToFirst() && cursor.getInt(0) == 0;
        }
    }

    /**
     * The generated part: the tables of one schema version and what happens around their creation
     * and migration.
     */
    public abstract static class Delegate {
        public final int version;

        public Delegate(int version) {
            this.version = version;
        }

        /**
         * Called on creation and again after dropTables when an upgrade rebuilds the tables.
         */
        public abstract void createTables(SqliteDb db);

        public abstract void dropTables(SqliteDb db);

        public abstract void onCreated(SqliteDb db);

        public abstract void onOpened(SqliteDb db);

        public abstract void beforeMigration(SqliteDb db);

        public abstract void afterMigration(SqliteDb db);

        /**
         * Called after creating tables in a non-empty file, after a migration path and on opening
         * a file without room_master_table; an invalid result makes the caller throw with
         * expectedFoundMsg.
         */
        public abstract ValidationResult validateSchema(SqliteDb db);
    }

    /**
     * Whether the tables found match the expected ones; when not, a message with both.
     */
    public static class ValidationResult {
        public final boolean isValid;
        public final String expectedFoundMsg;

        public ValidationResult(boolean isValid, String expectedFoundMsg) {
            this.isValid = isValid;
            this.expectedFoundMsg = expectedFoundMsg;
        }
    }
}
