/*
 * An abstract binding that keeps a row index and a column index and applies itself to a SqliteDb
 * through bind.
 */
package unnamed;

public abstract class ViewBinder {
    public final int columnIndex;
    public final int rowIndex;

    public abstract void bind(SqliteDb sqliteDb);

    public ViewBinder(int rowIndex, int columnIndex) {
        this.rowIndex = rowIndex;
        this.columnIndex = columnIndex;
    }
}
