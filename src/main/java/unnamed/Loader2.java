package unnamed;

import android.content.Context;

/**
 * Opens and holds one SQLite database file for the Room layer: the database is created or
 * migrated through the callback the first time it is asked for (see OpenHelperCallback).
 */
public interface Loader2 {
    String getDatabaseName();

    void setWriteAheadLoggingEnabled(boolean enabled);

    SqliteDb getWritableDatabase();

    void close();

    /**
     * Told when the database file is configured, created, moved between versions and opened.
     */
    abstract class Callback {
        public final int version;

        public Callback(int version) {
            this.version = version;
        }

        public void onConfigure(SqliteDb db) {
        }

        public abstract void onCreate(SqliteDb db);

        public abstract void onUpgrade(SqliteDb db, int oldVersion, int newVersion);

        /**
         * A database newer than the code: refused unless the callback says otherwise.
         */
        public void onDowngrade(SqliteDb db, int oldVersion, int newVersion) {
            throw new IllegalStateException("Can't downgrade database from version " + oldVersion + " to " + newVersion);
        }

        public void onOpen(SqliteDb db) {
        }
    }

    /**
     * What a helper is made from: the context, the file name (null for an in-memory database) and
     * the callback.
     */
    final class LoaderParams {
        public final Context context;
        public final String name;
        public final Callback callback;

        public LoaderParams(Context context, String name, Callback callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static final class Builder {
            private final Context context;
            private String name;
            private Callback callback;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder name(String name) {
                this.name = name;
                return this;
            }

            public Builder callback(Callback callback) {
                this.callback = callback;
                return this;
            }

            public LoaderParams build() {
                if (callback == null) {
                    throw new IllegalArgumentException("Must set a callback to create the database helper");
                }
                return new LoaderParams(context, name, callback);
            }
        }
    }

    /**
     * Makes the helper of a database.
     */
    interface Factory {
        Loader2 create(LoaderParams params);
    }
}
