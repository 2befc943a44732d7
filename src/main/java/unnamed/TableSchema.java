package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

/**
 * A table's columns, foreign keys and indices: either as the generated code expects them or as
 * read from an open database, so the two can be compared when the file is opened or migrated.
 */
public final class TableSchema {
    /**
     * Column.equals uses these markers to decide whether default values are compared. Only an
     * ENTITY and DATABASE pair checks them; UNKNOWN never does.
     */
    public static final int CREATED_FROM_UNKNOWN = 0;
    public static final int CREATED_FROM_ENTITY = 1;
    public static final int CREATED_FROM_DATABASE = 2;

    public final String name;
    public final Map<String, Column> columns;
    public final Set<ForeignKey> foreignKeys;
    public final Set<Index> indices;

    public TableSchema(String name, Map<String, Column> columns, Set<ForeignKey> foreignKeys, Set<Index> indices) {
        this.name = name;
        // These are unmodifiable views, not copies, so later changes to the caller's collections
        // still show through them.
        this.columns = Collections.unmodifiableMap(columns);
        this.foreignKeys = Collections.unmodifiableSet(foreignKeys);
        // A null set means the indices could not be read, and equals then leaves them out of the
        // comparison.
        this.indices = indices == null ? null : Collections.unmodifiableSet(indices);
    }

    /**
     * The table as the open database has it.
     */
    public static TableSchema read(SqliteDb db, String tableName) {
        return new TableSchema(tableName, readColumns(db, tableName), readForeignKeys(db, tableName), readIndices(db, tableName));
    }

    private static String quoted(String name) {
        return "`" + name.replace("`", "``") + "`";
    }

    private static Map<String, Column> readColumns(SqliteDb db, String tableName) {
        Map<String, Column> columns = new HashMap<>();
        try (Cursor cursor = db.queryString("PRAGMA table_info(" + quoted(tableName) + ")")) {
            if (cursor.getColumnCount() > 0) {
                int nameIndex = cursor.getColumnIndex("name");
                int typeIndex = cursor.getColumnIndex("type");
                int notNullIndex = cursor.getColumnIndex("notnull");
                int pkIndex = cursor.getColumnIndex("pk");
                int defaultIndex = cursor.getColumnIndex("dflt_value");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    // pk is the column's 1-based position in the primary key, or 0 when the column
                    // is not part of it; notnull becomes true for any nonzero value.
                    columns.put(name, new Column(name, cursor.getString(typeIndex), cursor.getInt(notNullIndex) != 0,
                            cursor.getInt(pkIndex), cursor.getString(defaultIndex), CREATED_FROM_DATABASE));
                }
            }
        }
        return columns;
    }

    private static Set<ForeignKey> readForeignKeys(SqliteDb db, String tableName) {
        // One row per column of a key; rows of one key share its id
        Map<Integer, ForeignKeyBuilder> keys = new TreeMap<>();
        // The TreeMap keyed by id keeps the keys in id order. The builder for an id is made from
        // the first row that carries that id.
        try (Cursor cursor = db.queryString("PRAGMA foreign_key_list(" + quoted(tableName) + ")")) {
            int idIndex = cursor.getColumnIndex("id");
            int seqIndex = cursor.getColumnIndex("seq");
            int tableIndex = cursor.getColumnIndex("table");
            int onDeleteIndex = cursor.getColumnIndex("on_delete");
            int onUpdateIndex = cursor.getColumnIndex("on_update");
            int fromIndex = cursor.getColumnIndex("from");
            int toIndex = cursor.getColumnIndex("to");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                ForeignKeyBuilder key = keys.get(id);
                if (key == null) {
                    key = new ForeignKeyBuilder(cursor.getString(tableIndex), cursor.getString(onDeleteIndex), cursor.getString(onUpdateIndex));
                    keys.put(id, key);
                }
                // The seq-keyed TreeMap puts the column pairs in key order whatever order the rows
                // arrive in. For example, rows (seq 1, b→y) then (seq 0, a→x) give from [a, b] and
                // to [x, y].
                key.columns.put(cursor.getInt(seqIndex), new String[]{cursor.getString(fromIndex), cursor.getString(toIndex)});
            }
        }
        // The result is a HashSet, so two keys equal in every field collapse into one entry.
        Set<ForeignKey> result = new HashSet<>();
        for (ForeignKeyBuilder key : keys.values()) {
            List<String> from = new ArrayList<>();
            List<String> to = new ArrayList<>();
            for (String[] pair : key.columns.values()) {
                from.add(pair[0]);
                to.add(pair[1]);
            }
            result.add(new ForeignKey(key.table, key.onDelete, key.onUpdate, from, to));
        }
        return result;
    }

    private static Set<Index> readIndices(SqliteDb db, String tableName) {
        List<String[]> listed = new ArrayList<>();
        try (Cursor cursor = db.queryString("PRAGMA index_list(" + quoted(tableName) + ")")) {
            int nameIndex = cursor.getColumnIndex("name");
            int originIndex = cursor.getColumnIndex("origin");
            int uniqueIndex = cursor.getColumnIndex("unique");
            // A missing result column makes the whole index set null, and the return still closes
            // the cursor through try-with-resources.
            if (nameIndex == -1 || originIndex == -1 || uniqueIndex == -1) {
                return null;
            }
            while (cursor.moveToNext()) {
                // Only indices made by CREATE INDEX; those of constraints are not compared
                if ("c".equals(cursor.getString(originIndex))) {
                    // Names and unique flags are collected first, so each index_xinfo query below
                    // runs after this cursor is closed. The flag is kept as "0" or "1" text to fit
                    // in the String array.
                    listed.add(new String[]{cursor.getString(nameIndex), Integer.toString(cursor.getInt(uniqueIndex))});
                }
            }
        }
        Set<Index> result = new HashSet<>();
        for (String[] entry : listed) {
            Index index = readIndex(db, entry[0], "1".equals(entry[1]));
            // A single unreadable index makes the whole set null, so the indices drop out of the
            // comparison entirely.
            if (index == null) {
                return null;
            }
            result.add(index);
        }
        return result;
    }

    private static Index readIndex(SqliteDb db, String indexName, boolean unique) {
        Map<Integer, String> columns = new TreeMap<>();
        Map<Integer, String> orders = new TreeMap<>();
        try (Cursor cursor = db.queryString("PRAGMA index_xinfo(" + quoted(indexName) + ")")) {
            int seqIndex = cursor.getColumnIndex("seqno");
            int cidIndex = cursor.getColumnIndex("cid");
            int nameIndex = cursor.getColumnIndex("name");
            int descIndex = cursor.getColumnIndex("desc");
            if (seqIndex == -1 || cidIndex == -1 || nameIndex == -1 || descIndex == -1) {
                return null;
            }
            while (cursor.moveToNext()) {
                // cid -1 is the rowid the index carries along, not one of its columns
                if (cursor.getInt(cidIndex) < 0) {
                    continue;
                }
                int seq = cursor.getInt(seqIndex);
                columns.put(seq, cursor.getString(nameIndex));
                // Any positive desc value becomes "DESC", and zero becomes "ASC".
                orders.put(seq, cursor.getInt(descIndex) > 0 ? "DESC" : "ASC");
            }
        }
        // Both TreeMaps are keyed by seqno, so the column list and the order list come out in
        // index order and aligned position by position.
        return new Index(indexName, unique, new ArrayList<>(columns.values()), new ArrayList<>(orders.values()));
    }

    /**
     * Gathers the rows of one foreign key until all of them are read; only then is the immutable
     * ForeignKey built.
     */
    private static final class ForeignKeyBuilder {
        final String table;
        final String onDelete;
        final String onUpdate;
        final Map<Integer, String[]> columns = new TreeMap<>();

        ForeignKeyBuilder(String table, String onDelete, String onUpdate) {
            this.table = table;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TableSchema)) {
            return false;
        }
        TableSchema other = (TableSchema) o;
        // Each column map is keyed by name, so columns are matched by name and their order in the
        // table does not matter.
        if (!Objects.equals(name, other.name) || !columns.equals(other.columns) || !foreignKeys.equals(other.foreignKeys)) {
            return false;
        }
        // Indices are compared only when both sides could read them
        if (indices == null || other.indices == null) {
            return true;
        }
        return indices.equals(other.indices);
    }

    @Override
    public int hashCode() {
        // Indices are left out of the hash because equals may ignore them; equal schemas must hash
        // alike even when one side's indices are null.
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableSchema{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + "}";
    }

    /**
     * One column. Its declared type is compared by the affinity SQLite gives it.
     */
    public static final class Column {
        public final String name;
        public final String type;
        public final boolean notNull;
        public final int primaryKeyPosition;
        public final String defaultValue;
        public final int createdFrom;
        public final int affinity;

        public Column(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type;
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
            this.defaultValue = defaultValue;
            this.createdFrom = createdFrom;
            // The affinity is computed once here, and equals and hashCode use it instead of the
            // raw type text.
            this.affinity = affinityOf(type);
        }

        // 1 TEXT, 2 INTEGER, 3 REAL, 4 BLOB, 5 NUMERIC, as SQLite decides it from the type name
        private static int affinityOf(String type) {
            // A null type gives BLOB affinity. The checks below run in SQLite's order, so
            // "FLOATING POINT" contains INT and gets 2, not 3, and "VARCHAR(20)" gets 1.
            if (type == null) {
                return 4;
            }
            String upper = type.toUpperCase(Locale.US);
            if (upper.contains("INT")) {
                return 2;
            }
            if (upper.contains("CHAR") || upper.contains("CLOB") || upper.contains("TEXT")) {
                return 1;
            }
            if (upper.contains("BLOB")) {
                return 4;
            }
            if (upper.contains("REAL") || upper.contains("FLOA") || upper.contains("DOUB")) {
                return 3;
            }
            return 5;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Column)) {
                return false;
            }
            Column other = (Column) o;
            // The declared type is never compared directly, so "VARCHAR" and "TEXT" match because
            // both have affinity 1.
            if (primaryKeyPosition != other.primaryKeyPosition || !name.equals(other.name) || notNull != other.notNull) {
                return false;
            }
            // A default value is checked only where the generated code declares one
            if (createdFrom == CREATED_FROM_ENTITY && other.createdFrom == CREATED_FROM_DATABASE
                    && defaultValue != null && !defaultValue.equals(other.defaultValue)) {
                return false;
            }
            if (createdFrom == CREATED_FROM_DATABASE && other.createdFrom == CREATED_FROM_ENTITY
                    && other.defaultValue != null && !other.defaultValue.equals(defaultValue)) {
                return false;
            }
            return affinity == other.affinity;
        }

        @Override
        public int hashCode() {
            // Type text and default value are left out because equals may ignore them; affinity
            // stands in for the type.
            return Objects.hash(name, affinity, notNull, primaryKeyPosition);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', affinity=" + affinity + ", notNull=" + notNull
                    + ", primaryKeyPosition=" + primaryKeyPosition + ", defaultValue='" + defaultValue + "'}";
        }
    }

    /**
     * A foreign key: the table it refers to, what happens on delete and update, and the column
     * pairs in order.
     */
    public static final class ForeignKey {
        public final String referenceTable;
        public final String onDelete;
        public final String onUpdate;
        public final List<String> columnNames;
        public final List<String> referenceColumnNames;

        public ForeignKey(String referenceTable, String onDelete, String onUpdate, List<String> columnNames, List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            // These are views over the caller's lists; their order matters because equals compares
            // the lists position by position.
            this.columnNames = Collections.unmodifiableList(columnNames);
            this.referenceColumnNames = Collections.unmodifiableList(referenceColumnNames);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof ForeignKey)) {
                return false;
            }
            ForeignKey other = (ForeignKey) o;
            // All five fields must match. Two keys listing the same column pairs in a different
            // order are not equal.
            return referenceTable.equals(other.referenceTable) && onDelete.equals(other.onDelete)
                    && onUpdate.equals(other.onUpdate) && columnNames.equals(other.columnNames)
                    && referenceColumnNames.equals(other.referenceColumnNames);
        }

        @Override
        public int hashCode() {
            return Objects.hash(referenceTable, onDelete, onUpdate, columnNames, referenceColumnNames);
        }

        @Override
        public String toString() {
            return "ForeignKey{referenceTable='" + referenceTable + "', onDelete='" + onDelete + "', onUpdate='" + onUpdate
                    + "', columnNames=" + columnNames + ", referenceColumnNames=" + referenceColumnNames + "}";
        }
    }

    /**
     * An index made by CREATE INDEX, with its columns and their orders.
     */
    public static final class Index {
        public static final String DEFAULT_PREFIX = "index_";

        public final String name;
        public final boolean unique;
        public final List<String> columns;
        public final List<String> orders;

        public Index(String name, boolean unique, List<String> columns, List<String> orders) {
            this.name = name;
            this.unique = unique;
            // Unlike the orders list, the column list is stored as given, without an unmodifiable
            // wrapper.
            this.columns = columns;
            // A null or empty order list becomes one "ASC" per column, so three columns give [ASC,
            // ASC, ASC]. An index given without orders therefore equals a database index whose
            // columns are all ascending.
            this.orders = orders == null || orders.isEmpty() ? Collections.nCopies(columns.size(), "ASC") : orders;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Index)) {
                return false;
            }
            Index other = (Index) o;
            if (unique != other.unique || !columns.equals(other.columns) || !orders.equals(other.orders)) {
                return false;
            }
            // Generated index names may differ in the prefix only
            if (name.startsWith(DEFAULT_PREFIX)) {
                // For example, index_user_name matches index_users_name when the uniqueness,
                // columns and orders agree. A name without the prefix must match exactly, and the
                // check gives the same answer from either side.
                return other.name.startsWith(DEFAULT_PREFIX);
            }
            return name.equals(other.name);
        }

        @Override
        public int hashCode() {
            // Every prefixed name contributes the prefix's hash, so indices that equals treats as
            // the same also hash alike. The rest combines uniqueness, columns and orders with the
            // usual factor of 31.
            int result = name.startsWith(DEFAULT_PREFIX) ? DEFAULT_PREFIX.hashCode() : name.hashCode();
            return 31 * (31 * (31 * result + (unique ? 1 : 0)) + columns.hashCode()) + orders.hashCode();
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + ", orders=" + orders + "}";
        }
    }
}
