package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.database.Cursor;
import android.os.CancellationSignal;
import android.os.Looper;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;

/**
 * Base of a Room database (see TransitCardDatabase_Impl): owns the open helper that creates and
 * migrates the file, runs the DAOs' transactions and tells the LiveData its tracker made to
 * compute again after each write transaction.
 */
public abstract class RoomDatabaseBase {
    /**
     * The open database, set by the generated open helper once the file is open.
     */
    public volatile SqliteDb database;

    /**
     * The callbacks given to the builder, told when the file is created, opened or wiped.
     */
    public List<Callback> callbacks;

    private Loader2 openHelper;
    private Executor queryExecutor;
    private Executor transactionExecutor;
    private boolean allowMainThreadQueries;
    private boolean writeAheadLoggingEnabled;
    private final LiveDataTracker invalidationTracker;
    private final ThreadLocal<Integer> suspendingTransactionId = new ThreadLocal<>();
    private final Map<Class<? extends MigrationSpec>, MigrationSpec> autoMigrationSpecs = new HashMap<>();

    public RoomDatabaseBase() {
        invalidationTracker = createInvalidationTracker();
    }

    /**
     * Takes the builder's settings: opens nothing yet, the file is opened on the first use.
     */
    public void init(DatabaseConfig config) {
        openHelper = createOpenHelper(config);
        for (Class<? extends MigrationSpec> specClass : getRequiredAutoMigrationSpecs()) {
            MigrationSpec found = null;
            for (MigrationSpec spec : config.autoMigrationSpecs) {
                if (specClass.isInstance(spec)) {
                    found = spec;
                }
            }
            if (found == null) {
                throw new IllegalArgumentException("A required auto migration spec (" + specClass.getCanonicalName()
                        + ") is missing in the database configuration.");
            }
            autoMigrationSpecs.put(specClass, found);
        }
        for (ViewBinder migration : getAutoMigrations(autoMigrationSpecs)) {
            config.migrationContainer.addMigrations(migration);
        }
        writeAheadLoggingEnabled = config.journalMode == JournalMode.WRITE_AHEAD_LOGGING;
        openHelper.setWriteAheadLoggingEnabled(writeAheadLoggingEnabled);
        callbacks = config.migrations;
        queryExecutor = config.queryExecutor;
        transactionExecutor = config.transactionExecutor;
        // The configuration's sixth argument is whether queries may run on the main thread
        allowMainThreadQueries = config.multiInstanceEnabled;
    }

    public abstract Loader2 createOpenHelper(DatabaseConfig config);

    public abstract LiveDataTracker createInvalidationTracker();

    /**
     * The migrations the database generates itself; none unless the database declares some.
     */
    public List<ViewBinder> getAutoMigrations(Map<Class<? extends MigrationSpec>, MigrationSpec> specs) {
        return Collections.emptyList();
    }

    public Set<Class<? extends MigrationSpec>> getRequiredAutoMigrationSpecs() {
        return Collections.emptySet();
    }

    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        return Collections.emptyMap();
    }

    public Loader2 getOpenHelper() {
        return openHelper;
    }

    public LiveDataTracker getInvalidationTracker() {
        return invalidationTracker;
    }

    public Executor getQueryExecutor() {
        return queryExecutor;
    }

    public Executor getTransactionExecutor() {
        return transactionExecutor;
    }

    /**
     * Called by the open helper when the file is open; later writes make the tracked LiveData
     * compute again.
     */
    public void initInvalidationTracker(SqliteDb db) {
        this.database = db;
    }

    public boolean isOpen() {
        SqliteDb db = database;
        return db != null && db.isOpen();
    }

    public void close() {
        if (isOpen()) {
            openHelper.close();
        }
    }

    /**
     * Database work blocks, so it must not run on the main thread unless the builder allowed it.
     */
    public void assertNotMainThread() {
        if (allowMainThreadQueries) {
            return;
        }
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /**
     * A blocking call must not run inside a transaction a coroutine holds on another thread.
     */
    public void assertNotSuspendingTransaction() {
        if (!inTransaction() && suspendingTransactionId.get() != null) {
            throw new IllegalStateException("Cannot access database on a different coroutine context inherited from a suspending transaction.");
        }
    }

    public Cursor query(String sql, Object[] args) {
        return query(new SimpleSQLiteQuery(sql, args), null);
    }

    public Cursor query(SupportSQLiteQuery query, CancellationSignal signal) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        SqliteDb db = openHelper.getWritableDatabase();
        if (signal != null) {
            return db.queryWithSignal(query, signal);
        }
        return db.query(query);
    }

    public SqlStatement compileStatement(String sql) {
        assertNotMainThread();
        assertNotSuspendingTransaction();
        return openHelper.getWritableDatabase().compileStatement(sql);
    }

    public void beginTransaction() {
        assertNotMainThread();
        SqliteDb db = openHelper.getWritableDatabase();
        if (writeAheadLoggingEnabled) {
            db.beginTransactionNonExclusive();
        } else {
            db.beginTransaction();
        }
    }

    public void setTransactionSuccessful() {
        openHelper.getWritableDatabase().setTransactionSuccessful();
    }

    /**
     * Ends the transaction; when it was the outermost one, the tracked LiveData compute again.
     */
    public void endTransaction() {
        SqliteDb db = openHelper.getWritableDatabase();
        db.endTransaction();
        if (!db.inTransaction()) {
            refreshObservers();
        }
    }

    public boolean inTransaction() {
        SqliteDb db = database;
        return db != null && db.inTransaction();
    }

    public void runInTransaction(Runnable body) {
        beginTransaction();
        try {
            body.run();
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    private void refreshObservers() {
        LiveDataTracker tracker = invalidationTracker;
        if (tracker == null) {
            return;
        }
        List<LiveData> observed;
        synchronized (tracker.observers) {
            observed = new ArrayList<>(tracker.observers);
        }
        for (LiveData liveData : observed) {
            if (liveData instanceof TrackedLiveData) {
                ((TrackedLiveData<?>) liveData).invalidate();
            }
        }
    }

    /**
     * Told when the database file is created, opened, or wiped by a destructive migration.
     * Databases override what they need; the base does nothing.
     */
    public abstract static class Callback {
        public void onCreate(SqliteDb db) {
            // hook
        }

        public void onOpen(SqliteDb db) {
            // hook
        }

        public void onTablesDropped(SqliteDb db) {
            // hook
        }
    }

    /**
     * Told when a database copied from a file or asset is opened for the first time.
     */
    public abstract static class PrepackagedDatabaseCallback {
        public abstract void onOpenPrepackagedDatabase(SqliteDb db);
    }

    /**
     * How the file is journalled. AUTOMATIC picks write-ahead logging unless the device is low on
     * memory.
     */
    public enum JournalMode {
        AUTOMATIC,
        TRUNCATE,
        WRITE_AHEAD_LOGGING;

        public JournalMode resolve(Context context) {
            if (this != AUTOMATIC) {
                return this;
            }
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && !manager.isLowRamDevice()) {
                return WRITE_AHEAD_LOGGING;
            }
            return TRUNCATE;
        }
    }

    /**
     * The migrations known to the database, by start and end version.
     */
    public static class MigrationContainer {
        private final Map<Integer, TreeMap<Integer, ViewBinder>> migrations = new HashMap<>();

        public void addMigrations(ViewBinder... added) {
            for (ViewBinder migration : added) {
                int start = migration.rowIndex;
                int end = migration.columnIndex;
                TreeMap<Integer, ViewBinder> targets = migrations.get(start);
                if (targets == null) {
                    targets = new TreeMap<>();
                    migrations.put(start, targets);
                }
                targets.put(end, migration);
            }
        }

        /**
         * The migrations that lead from start to end, each taking the furthest step it can; null
         * when there is no such path. Equal versions need none.
         */
        public List<ViewBinder> findMigrationPath(int start, int end) {
            if (start == end) {
                return Collections.emptyList();
            }
            boolean upgrade = end > start;
            List<ViewBinder> path = new ArrayList<>();
            int current = start;
            while (upgrade ? current < end : current > end) {
                TreeMap<Integer, ViewBinder> targets = migrations.get(current);
                if (targets == null) {
                    return null;
                }
                ViewBinder step = null;
                for (Integer target : upgrade ? targets.descendingKeySet() : targets.navigableKeySet()) {
                    boolean fits = upgrade ? target <= end && target > current : target >= end && target < current;
                    if (fits) {
                        step = targets.get(target);
                        current = target;
                        break;
                    }
                }
                if (step == null) {
                    return null;
                }
                path.add(step);
            }
            return path;
        }
    }

    /**
     * Builds a database: the class's generated _Impl, opened on the app's file of that name.
     */
    public static class Builder<T extends RoomDatabaseBase> {
        private final Context context;
        private final Class<T> databaseClass;
        private final String name;
        private final List<Callback> builderCallbacks = new ArrayList<>();
        private final MigrationContainer migrationContainer = new MigrationContainer();

        public Builder(Context context, Class<T> databaseClass, String name) {
            this.context = context;
            this.databaseClass = databaseClass;
            this.name = name;
        }

        public Builder<T> addCallback(Callback callback) {
            builderCallbacks.add(callback);
            return this;
        }

        public T build() {
            Executor executor = ArchTaskExecutor.getIOThreadExecutor();
            JournalMode journalMode = JournalMode.AUTOMATIC.resolve(context);
            DatabaseConfig config = new DatabaseConfig(context, name, SqliteLoader.FACTORY, migrationContainer,
                    builderCallbacks, false, journalMode, executor, executor, null, true, false, null,
                    null, null, null, null, Collections.emptyList(), Collections.emptyList());
            T database = DatabaseFactory.createImpl(databaseClass);
            database.init(config);
            return database;
        }
    }
}
