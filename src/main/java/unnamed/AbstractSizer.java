/*
 * Runs an update or delete on a pooled statement: a subclass binds one item in writeTo, then
 * writeAndCount executes it, returns the affected row count and releases the statement even on
 * failure.
 */
package unnamed;

public abstract class AbstractSizer<T> extends SharedStatement {
    public AbstractSizer(RoomDatabaseBase roomDatabase) {
        super(roomDatabase);
    }

    public abstract void writeTo(DbStatement statement, T t);

    public final int writeAndCount(T t) {
        DbStatement statement = acquire();
        try {
            writeTo(statement, t);
            return statement.executeUpdateDelete();
        } finally {
            release(statement);
        }
    }
}
