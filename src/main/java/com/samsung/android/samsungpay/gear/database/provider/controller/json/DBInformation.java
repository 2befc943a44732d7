/*
 * Reads the DBInformation.json asset once through a Gson-backed converter and turns it into static
 * lookup tables for the providers and the open helper. For the entry named spay.db it precomputes
 * a CREATE TABLE statement per table and the statements needed to reach each schema version; other
 * entries only record their table names. Instances of the class are the per-database JSON records.
 * Every static getter reads state that init fills, so init must succeed first.
 */
package com.samsung.android.samsungpay.gear.database.provider.controller.json;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.JsonConverter;
import unnamed.WpLogger;
import com.google.gson.GsonBuilder;

@Keep
public class DBInformation {
    private static final String CONFIG_FILE = "DBInformation.json";
    /**
     * Null until a load succeeds, so it doubles as the loaded flag; after an IOException it stays
     * null and the next init tries again.
     */
    private static DBInformationJson DBINFORMATION_JSON = null;
    private static final Map<String, String> DB_CARD_CREATE_COMMAND_MAP = new HashMap<>();
    private static final Map<String, ColAttributesJson[]> DB_CARD_COL_ATTRIBUTE_MAP = new HashMap<>();
    private static final Map<String, ArrayList<String>> DB_ALL_TABLE_NAME = new HashMap<>();
    /**
     * Target version to the statements that bring the previous version up to it, in the order they
     * were queued.
     */
    private static final Map<Integer, ArrayList<String>> DB_CARD_MIGRATION_COMMAND_MAP = new HashMap<>();
    /**
     * Table names of spay.db in file order; createTables walks this list.
     */
    private static final ArrayList<String> DB_CARD_TABLE_NAME = new ArrayList<>();
    private static final String TAG = "DBInformation";
    private static final JsonConverter sGson;
    private String DBName;
    private DBAttributesJson[] DBAttributes;
    private int version;

    @Keep
    public static final class ColAttributesJson {
        private String colName;
        private String colType;
        /**
         * Text placed after the column name in the ALTER statement; the ALTER never uses colType,
         * so this must carry the type if one is wanted.
         */
        private String migrationAdditionalCmd;
        private int migrationVersion;

        private ColAttributesJson() {
        }

        public String getColName() {
            return this.colName;
        }

        public String getColType() {
            return this.colType;
        }

        public String getMigrationAdditionalCmd() {
            return this.migrationAdditionalCmd;
        }

        public int getMigrationVersion() {
            return this.migrationVersion;
        }

        public void setColName(String colName) {
            this.colName = colName;
        }

        public void setColType(String colType) {
            this.colType = colType;
        }

        public void setMigrationAdditionalCmd(String migrationAdditionalCmd) {
            this.migrationAdditionalCmd = migrationAdditionalCmd;
        }

        public void setMigrationVerion(int migrationVerion) {
            this.migrationVersion = migrationVerion;
        }

        public void setMigrationVersion(int migrationVerion) {
            this.migrationVersion = migrationVerion;
        }
    }

    @Keep
    public static final class DBAttributesJson {
        private ColAttributesJson[] colAttributes;
        private String createAdditionalCmd;
        private int createTableVersion;
        private String tableName;

        private DBAttributesJson() {
        }

        public ColAttributesJson[] getColAttributes() {
            return this.colAttributes;
        }

        public String getCreateAdditionalCmd() {
            return this.createAdditionalCmd;
        }

        public int getCreateTableVersion() {
            return this.createTableVersion;
        }

        public String getTableName() {
            return this.tableName;
        }

        public void setColAttributes(ColAttributesJson[] colAttributes) {
            this.colAttributes = colAttributes;
        }

        public void setCreateAdditionalCmd(String createAdditionalCmd) {
            this.createAdditionalCmd = createAdditionalCmd;
        }

        public void setCreateTableVersion(int createTableVersion) {
            this.createTableVersion = createTableVersion;
        }

        public void setTableName(String tableName) {
            this.tableName = tableName;
        }
    }

    @Keep
    public static final class DBInformationJson {
        public DBInformation[] dbInformation;
    }

    static {
        sGson = new JsonConverter(new GsonBuilder().disableHtmlEscaping().create());
    }

    /**
     * Case-insensitive match on the database name, falling back to 1 when none matches;
     * DBINFORMATION_JSON is read directly, so calling this before a successful init throws
     * NullPointerException.
     */
    public static int getLatestVersion(String dbName) {
        DBInformation[] dbInformation = DBINFORMATION_JSON.dbInformation;
        int length = dbInformation.length;
        int index = 0;
        while (index < length) {
            DBInformation info = dbInformation[index];
            if (!dbName.equalsIgnoreCase(info.getDBName())) {
                index++;
            } else {
                return info.getVersion();
            }
        }
        return 1;
    }

    public static void init(Context context) {
        if (DBINFORMATION_JSON != null) {
            WpLogger.logInfo(TAG, "already loaded");
            return;
        }
        // Only IOException is caught; try-with-resources closes the asset reader either way.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open(CONFIG_FILE), StandardCharsets.UTF_8))) {
            DBINFORMATION_JSON = sGson.fromJson(br, DBInformationJson.class);
            for (DBInformation dbInfo : DBINFORMATION_JSON.dbInformation) {
                ArrayList<String> tableNameList = new ArrayList<>();
                // Only spay.db gets create and migration statements; its name is matched
                // case-insensitively here, while DB_ALL_TABLE_NAME keys keep the exact JSON
                // spelling.
                if (dbInfo.getDBName() != null && dbInfo.getDBName().equalsIgnoreCase("spay.db")) {
                    for (DBAttributesJson dbAttribute : dbInfo.getDBAttributes()) {
                        DB_CARD_TABLE_NAME.add(dbAttribute.getTableName());
                        tableNameList.add(dbAttribute.getTableName());
                        DB_CARD_COL_ATTRIBUTE_MAP.put(dbAttribute.getTableName(), dbAttribute.getColAttributes());
                        DB_CARD_CREATE_COMMAND_MAP.put(dbAttribute.getTableName(), makeCreateDBCommand(dbAttribute.getTableName(), dbAttribute.getColAttributes(), dbAttribute.getCreateAdditionalCmd()));
                        // Column ALTER statements are queued before the table's own CREATE, so if
                        // both share a version the ALTERs come first in that version's list.
                        makeMigrationDBCommand(dbAttribute.getTableName(), dbAttribute.getColAttributes());
                        if (dbAttribute.getCreateTableVersion() != 0) {
                            makeMigrationDBCommand(dbAttribute.getCreateTableVersion(), DB_CARD_CREATE_COMMAND_MAP.get(dbAttribute.getTableName()));
                        }
                    }
                } else {
                    for (DBAttributesJson dbAttribute2 : dbInfo.getDBAttributes()) {
                        tableNameList.add(dbAttribute2.getTableName());
                    }
                }
                // Every entry, spay.db or not, gets its table-name list here; a repeated database
                // name replaces the earlier list.
                DB_ALL_TABLE_NAME.put(dbInfo.getDBName(), tableNameList);
            }
        } catch (IOException e) {
            WpLogger.logInfo(TAG, "Cannot open " + CONFIG_FILE);
            WpLogger.logDebug(TAG, "IOException : " + e);
        }
    }

    /**
     * E.g. card with id INTEGER and name TEXT gives "CREATE TABLE card ( id INTEGER, name TEXT);".
     * With an additional command, ", " plus that text ends the statement and no closing
     * parenthesis is added, so the text must supply it. A null column array yields no statement
     * text; an empty array yields only "CREATE TABLE card ( ".
     */
    private static String makeCreateDBCommand(String tableName, ColAttributesJson[] dbAttributes, String additionalCmd) {
        WpLogger.logInfo(TAG, "makeCreateDBCommand");
        StringBuffer dbCmdBuf = new StringBuffer();
        if (dbAttributes != null) {
            int index = 0;
            dbCmdBuf.append("CREATE TABLE ").append(tableName).append(" ( ");
            for (ColAttributesJson colAttributesJson : dbAttributes) {
                dbCmdBuf.append(colAttributesJson.getColName()).append(' ').append(colAttributesJson.getColType());
                // index2 tells whether this is the last column, which decides between a comma and
                // the statement's end.
                int index2 = index + 1;
                if (index2 < dbAttributes.length) {
                    dbCmdBuf.append(", ");
                } else if (TextUtils.isEmpty(additionalCmd)) {
                    dbCmdBuf.append(");");
                } else {
                    dbCmdBuf.append(", ").append(additionalCmd);
                }
                index = index2;
            }
        }
        return dbCmdBuf.toString();
    }

    public static String getCreateCardDBCmd(String tableName) {
        return DB_CARD_CREATE_COMMAND_MAP.get(tableName);
    }

    @Keep
    public static ArrayList<String> getDBAllTableName(String dbName) {
        return DB_ALL_TABLE_NAME.get(dbName);
    }

    /**
     * Returns the live list, not a copy, so changes by a caller affect later createTables runs.
     */
    public static ArrayList<String> getDbCardTableName() {
        return DB_CARD_TABLE_NAME;
    }

    /**
     * E.g. column pin with migrationVersion 3 and additional command INTEGER DEFAULT 0 queues
     * "ALTER TABLE card ADD COLUMN pin INTEGER DEFAULT 0" under key 3.
     */
    private static void makeMigrationDBCommand(String tableName, ColAttributesJson[] dbAttributes) {
        WpLogger.logInfo(TAG, "makeMigrationDBCommand");
        if (dbAttributes != null) {
            for (ColAttributesJson colAttribute : dbAttributes) {
                if (colAttribute.getMigrationVersion() != 0) {
                    ArrayList<String> tmpList = DB_CARD_MIGRATION_COMMAND_MAP.get(Integer.valueOf(colAttribute.getMigrationVersion()));
                    String command = TextUtils.isEmpty(colAttribute.getMigrationAdditionalCmd()) ? "ALTER TABLE " + tableName + " ADD COLUMN " + colAttribute.getColName() : "ALTER TABLE " + tableName + " ADD COLUMN " + colAttribute.getColName() + " " + colAttribute.getMigrationAdditionalCmd();
                    if (tmpList != null) {
                        tmpList.add(command);
                    } else {
                        tmpList = new ArrayList<>();
                        tmpList.add(command);
                    }
                    // The put stores a newly created list; for an existing list it puts the same
                    // object back.
                    DB_CARD_MIGRATION_COMMAND_MAP.put(Integer.valueOf(colAttribute.getMigrationVersion()), tmpList);
                }
            }
        }
    }

    /**
     * Appends one ready statement, here a table's full CREATE, to the list for the given version.
     */
    private static void makeMigrationDBCommand(int version, String command) {
        ArrayList<String> tmpList = DB_CARD_MIGRATION_COMMAND_MAP.get(Integer.valueOf(version));
        if (tmpList != null) {
            tmpList.add(command);
        } else {
            tmpList = new ArrayList<>();
            tmpList.add(command);
        }
        DB_CARD_MIGRATION_COMMAND_MAP.put(Integer.valueOf(version), tmpList);
    }

    /**
     * Returns null for a version with no queued statements, which migrate treats as nothing to
     * run.
     */
    public static ArrayList<String> getMigrationCardDBCmd(int version) {
        return DB_CARD_MIGRATION_COMMAND_MAP.get(Integer.valueOf(version));
    }

    public DBAttributesJson[] getDBAttributes() {
        return this.DBAttributes;
    }

    public String getDBName() {
        return this.DBName;
    }

    /**
     * Latest schema version declared for this database in the JSON.
     */
    public int getVersion() {
        return this.version;
    }

    public void setDBAttributes(DBAttributesJson[] dBAttributes) {
        this.DBAttributes = dBAttributes;
    }

    public void setDBName(String dBName) {
        this.DBName = dBName;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
