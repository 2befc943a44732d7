package unnamed;

import java.io.Closeable;

/**
 * A compiled SQL statement whose '?' parameters are bound by index (from 1) before it runs.
 */
public interface SqlStatement extends Closeable {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);

    void bindBlob(int index, byte[] value);

    /**
     * Runs an UPDATE or DELETE; how many rows it changed.
     */
    int executeUpdateDelete();

    /**
     * Runs an INSERT; the new row id, or -1.
     */
    long executeInsert();

    /**
     * Runs a statement that returns nothing.
     */
    default void execute() {
        executeUpdateDelete();
    }
}
