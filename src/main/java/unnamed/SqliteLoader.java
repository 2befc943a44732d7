package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The Loader2 of a database file on the platform's SQLiteOpenHelper: the platform database is
 * handed to the callback wrapped as a SqliteDbImpl.
 */
public class SqliteLoader implements Loader2 {
    /**
     * The factory the database builder uses when none is given.
     */
    public static final Factory FACTORY = new Factory() {
        @Override
        public Loader2 create(LoaderParams params) {
            return new SqliteLoader(params);
        }
    };

    private final LoaderParams params;
    private final Helper helper;
    // The wrapper of the open platform database; a new one after the file was reopened
    private SqliteDbImpl wrapped;

    public SqliteLoader(LoaderParams params) {
        this.params = params;
        this.helper = new Helper();
    }

    private synchronized SqliteDbImpl wrap(SQLiteDatabase database) {
        if (wrapped == null || !wrapped.isSameDatabase(database)) {
            wrapped = new SqliteDbImpl(database);
        }
        return wrapped;
    }

    @Override
    public String getDatabaseName() {
        return params.name;
    }

    @Override
    public void setWriteAheadLoggingEnabled(boolean enabled) {
        helper.setWriteAheadLoggingEnabled(enabled);
    }

    @Override
    public SqliteDb getWritableDatabase() {
        return wrap(helper.getWritableDatabase());
    }

    @Override
    public synchronized void close() {
        helper.close();
        wrapped = null;
    }

    private final class Helper extends SQLiteOpenHelper {
        Helper() {
            super(params.context, params.name, null, params.callback.version);
        }

        @Override
        public void onConfigure(SQLiteDatabase db) {
            params.callback.onConfigure(wrap(db));
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            params.callback.onCreate(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            params.callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            params.callback.onDowngrade(wrap(db), oldVersion, newVersion);
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            params.callback.onOpen(wrap(db));
        }
    }
}
