/*
 * Immutable settings bundle for opening a Room-style database: name, open helper factory,
 * migrations, journal mode, executors, prepackaged sources and type converters. Every value is
 * fixed in the constructor. Null converter and auto-migration lists become empty lists, so readers
 * can iterate them without null checks. allowsMigration answers whether moving between two schema
 * versions is permitted under these settings.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import java.io.File;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class DatabaseConfig {
    public final List<MigrationSpec> autoMigrationSpecs;
    public final String assetName;
    public final boolean allowMainThreadQueries;
    public final Loader2.Factory openHelperFactory;
    public final Context context;
    public final RoomDatabaseBase.JournalMode journalMode;
    public final Executor queryExecutor;
    public final RoomDatabaseBase.MigrationContainer migrationContainer;
    public final List<RoomDatabaseBase.Callback> migrations;
    public final boolean requireMigration;
    public final Callable<InputStream> copyFromStream;
    public final String name;
    public final boolean multiInstanceEnabled;
    /**
     * A set of old schema versions that allowsMigration checks; null means none are listed.
     */
    public final Set<Integer> destructiveMigrationVersions;
    public final File databaseFile;
    public final Executor transactionExecutor;
    public final List<Object> typeConverters;
    public final Intent intent;
    public final boolean hasIntentSource;

    @SuppressLint({"LambdaLast"})
    public DatabaseConfig(Context context, String name, Loader2.Factory openHelperFactory, RoomDatabaseBase.MigrationContainer migrationContainer, List<RoomDatabaseBase.Callback> migrations, boolean multiInstanceEnabled, RoomDatabaseBase.JournalMode journalMode, Executor queryExecutor, Executor transactionExecutor, Intent intent, boolean allowMainThreadQueries, boolean requireMigration, Set<Integer> set, String assetName, File databaseFile, Callable<InputStream> copyFromStream, RoomDatabaseBase.PrepackagedDatabaseCallback databaseCallback, List<Object> typeConverters, List<MigrationSpec> autoMigrationSpecs) {
        this.openHelperFactory = openHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        this.migrations = migrations;
        this.multiInstanceEnabled = multiInstanceEnabled;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.intent = intent;
        // Derived, not passed in: true exactly when an Intent was supplied.
        this.hasIntentSource = intent != null;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.requireMigration = requireMigration;
        this.destructiveMigrationVersions = set;
        this.assetName = assetName;
        this.databaseFile = databaseFile;
        this.copyFromStream = copyFromStream;
        // A null list is replaced by Collections.emptyList, which is immutable, so callers must
        // not add to either of these defaulted lists.
        this.typeConverters = typeConverters == null ? Collections.emptyList() : typeConverters;
        this.autoMigrationSpecs = autoMigrationSpecs == null ? Collections.emptyList() : autoMigrationSpecs;
    }

    public boolean allowsMigration(int oldVersion, int newVersion) {
        boolean allowed = true;
        // A downgrade, for example from 3 to 2, is refused outright when requireMigration is set,
        // before the other checks run.
        if (oldVersion > newVersion && this.requireMigration) {
            return false;
        }
        if (!this.allowMainThreadQueries || (this.destructiveMigrationVersions != null && this.destructiveMigrationVersions.contains(Integer.valueOf(oldVersion)))) {
            allowed = false;
        }
        return allowed;
    }
}
