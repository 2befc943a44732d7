package unnamed;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Moves the stored values of one table to the current encryption (see DatabaseMigrator), on the
 * database the helper opens.
 */
public class DbTableMigration implements DataMigration {
    private final SQLiteOpenHelper openHelper;
    private final DbConfig config;

    public DbTableMigration(SQLiteOpenHelper openHelper, DbConfig config) {
        this.openHelper = openHelper;
        this.config = config;
    }

    @Override
    public void migrate() {
        DatabaseMigrator.migration(new SqliteDatabaseAdapter(openHelper.getWritableDatabase()), config);
    }
}
