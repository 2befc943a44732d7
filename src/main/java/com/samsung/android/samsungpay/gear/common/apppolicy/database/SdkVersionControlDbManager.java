/*
 * Keeps a version policy in a SQLite database and answers whether a given SDK or app version is
 * blocked. storeVersionTables wipes both tables and writes a VersionTable4SDK inside one
 * transaction. Support lists are written with an empty service type, then each VersionTable row is
 * written followed by its block list, keyed by that table's service type. isVersionBlocked reads
 * back the support list, then the matching table and its block list. Each read opens its own
 * database through SdkVersionControlDbProvider and closes it again. All reads and writes go
 * through addData, removeData and getData, which take the table, selection and row mapping from
 * adder, remover and getter objects.
 */
package com.samsung.android.samsungpay.gear.common.apppolicy.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.EnDecoder;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.VersionTableVoAdder;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.VersionTableVoAllRemover;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.VersionTableVoByServiceTypeGetter;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.VersionVoAdder;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.VersionVoAllRemover;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.controller.VersionVoGetter;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataAdder;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataGetter;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.interfaces.DataRemover;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionTableVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.model.VersionVO;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.provider.SdkVersionControlDbProvider;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.ContentType;
import com.samsung.android.samsungpay.gear.common.apppolicy.database.type.VersionType;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.StringTokenizer;

import unnamed.Logger2;

/**
 * Lazily created singleton. Each EnDecoder field is handed to every adder and getter of its table,
 * so writes and reads of the same table share one instance.
 */
public class SdkVersionControlDbManager {
    public static final String TAG = "SdkVersionControlDbManager";
    public static SdkVersionControlDbManager sInstance;
    public final EnDecoder versionVoDecoder = new EnDecoder("EnDeVerVoTbl");
    public final EnDecoder versionTableVoDecoder = new EnDecoder("EnDeVerTblVoTbl");
    /**
     * Holds the writable database last opened by storeVersionTables; the read methods use local
     * references instead.
     */
    public SQLiteDatabase database;

    /**
     * Three-part numeric version whose fields start at 0, so parts missing from a parsed string
     * stay 0 on a fresh object.
     */
    public static class SdkVersion {
        public int major;
        public int minor;
        public int patch;

        /*
         * Compares this object to the specified object to determine their relative order.
         *
         * @param target the object to compare to this instance.
         * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
         */
        public int compareTo(SdkVersion target) {
            Objects.requireNonNull(target, "It is not expected that target is null");

            // Compares part by part and stops at the first difference, e.g. 1.2.9 against 1.3.0
            // gives -1 at minor without looking at patch.
            int result = compareValues(this.major, target.major);
            if(result != 0) return result;

            result = compareValues(this.minor, target.minor);
            if(result != 0) return result;

            return compareValues(this.patch, target.patch);
        }

        /**
         * Returns only -1, 0 or 1; unlike value1 - value2 it cannot overflow, e.g. for
         * Integer.MIN_VALUE against 1.
         */
        public final int compareValues(int value1, int value2) {
            if(value1 < value2) return -1;
            if(value1 > value2) return 1;

            return 0;
        }

        /**
         * Private, so only this manager creates versions, either through parseVersion or as a
         * reusable buffer in isVersionBlocked.
         */
        private SdkVersion() {
        }
    }

    private SdkVersionControlDbManager() {
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized SdkVersionControlDbManager getInstance() {
        if(sInstance == null) {
            sInstance = new SdkVersionControlDbManager();
        }
        return sInstance;
    }

    public boolean addData(SQLiteDatabase sqLiteDatabase, DataAdder dataAdder) {
        Objects.requireNonNull(dataAdder, "It is not expected that adder is null");
        // Success means the provider's insert returned a non-null result.
        return SdkVersionControlDbProvider.getInstance().insert(sqLiteDatabase, dataAdder.getTableName(), dataAdder.getContentValues()) != null;
    }

    public boolean removeData(SQLiteDatabase sqLiteDatabase, DataRemover dataRemover) {
        Objects.requireNonNull(dataRemover, "It is not expected that remover is null");
        // True only when at least one row was deleted, so clearing an already empty table reports
        // false.
        return SdkVersionControlDbProvider.getInstance().delete(sqLiteDatabase, dataRemover.getTableName(), dataRemover.getSelection(), dataRemover.getSelectionArgs()) > 0;
    }

    public <T> List<T> getData(SQLiteDatabase sqLiteDatabase, DataGetter<T> dataGetter) {
        Objects.requireNonNull(dataGetter, "It is not expected that getter is null");
        ArrayList<T> resultList = new ArrayList<>();
        // try-with-resources closes the cursor even if fromCursor throws. A null cursor yields an
        // empty list, so the result is never null.
        try(Cursor cursor = SdkVersionControlDbProvider.getInstance().query(sqLiteDatabase, dataGetter.getTableName(), dataGetter.getProjection(), dataGetter.getSelection(), dataGetter.getSelectionArgs(), dataGetter.getSortOrder())) {
            if(cursor != null) {
                while(cursor.moveToNext()) {
                    resultList.add(dataGetter.fromCursor(cursor));
                }
            }
        }
        return resultList;
    }

    public static List<VersionVO> toVersionVoList(String[] versionList) {
        // Returns null, not an empty list, for null or empty input. A VersionTable with a null
        // block list then blocks nothing inside its range and stores no block rows.
        if(versionList == null || versionList.length == 0) return null;

        List<VersionVO> resultList = new ArrayList<>();
        for(String version : versionList) {
            VersionVO versionVO = new VersionVO();
            versionVO.version = version;
            resultList.add(versionVO);
        }

        return resultList;
    }

    /**
     * allowedUri becomes the table's key, and arr becomes its block list.
     */
    public static VersionTable createVersionTable(String serviceType, String allowedUri, String lowerVersion, String higherVersion, String[] arr) {
        VersionTable versionTable = new VersionTable(serviceType, allowedUri, lowerVersion, higherVersion);
        versionTable.setBlockVersions(toVersionVoList(arr));
        return versionTable;
    }

    public final SdkVersion parseVersion(String version) {
        Objects.requireNonNull(version, "It is not expected that version is null");
        SdkVersion resultVersion = new SdkVersion();
        return parseVersionInto(version, resultVersion);
    }

    /**
     * Splits on dots and fills major, minor and patch in order; tokens after the third are
     * ignored. StringTokenizer skips empty tokens, so "1..2" gives major 1 and minor 2. A missing
     * or non-numeric part is logged and keeps the value resultVersion already held, e.g. "3.x.5"
     * on a fresh object gives 3.0.5.
     */
    public final SdkVersion parseVersionInto(String version, SdkVersion resultVersion) {
        String intTerm;
        StringTokenizer stringTokenizer;

        Objects.requireNonNull(version, "It is not expected that version is null");
        Objects.requireNonNull(resultVersion, "It is not expected reusedObject is null");

        stringTokenizer = new StringTokenizer(version, ".");
        if(stringTokenizer.hasMoreTokens()) {
            intTerm = stringTokenizer.nextToken();
            try {
                resultVersion.major = Integer.parseInt(intTerm);
            } catch(NumberFormatException e) {
                Logger2.logDebug(TAG, "convertVersion NumberFormatException : " + e);
            }
        }

        if(stringTokenizer.hasMoreTokens()) {
            intTerm = stringTokenizer.nextToken();
            try {
                resultVersion.minor = Integer.parseInt(intTerm);
            } catch(NumberFormatException e) {
                Logger2.logDebug(TAG, "convertVersion NumberFormatException : " + e);
            }
        }

        if(stringTokenizer.hasMoreTokens()) {
            intTerm = stringTokenizer.nextToken();
            try {
                resultVersion.patch = Integer.parseInt(intTerm);
            } catch(NumberFormatException e) {
                Logger2.logDebug(TAG, "convertVersion NumberFormatException : " + e);
            }
        }

        return resultVersion;
    }

    /**
     * The version counts as blocked unless every check passes. It must equal an entry of the
     * content type's support list (stored with an empty service type). A table must exist for
     * serviceType, the version must lie within that table's min and max inclusive, and it must not
     * equal any block entry. A null or empty support list, or a failed read, therefore blocks
     * every version.
     */
    public final boolean isVersionBlocked(ContentType contentType, String serviceType, String sdkVersion) {
        SdkVersion inputVersion;

        Objects.requireNonNull(contentType, "It is not expected that contentType is null");
        Objects.requireNonNull(serviceType, "It is not expected that serviceType is null");
        Objects.requireNonNull(sdkVersion, "It is not expected that version is null");

        List<VersionVO> supportList = restoreVersionList(contentType, VersionType.VERSION_TYPE_SUPPORT, "");
        // inputVersion is fresh, so "1.1" parses as 1.1.0. outVersion is a single buffer reused
        // for every comparison target.
        inputVersion = parseVersion(sdkVersion);
        SdkVersion outVersion = new SdkVersion();
        if(supportList != null) {
            for(VersionVO versionVO : supportList) {
                // Only the first matching support entry is evaluated, and its outcome is returned
                // directly.
                if(inputVersion.compareTo(parseVersionInto(versionVO.version, outVersion)) == 0) { // supportable version
                    VersionTable versionTable = restoreVersionTable(contentType, serviceType);
                    if(versionTable == null) return true;

                    // Example: with min 1.0.0, max 2.0.0 and block list {1.5.0}, versions 0.9.0
                    // and 2.1.0 are blocked by the range, 1.5.0 by the block list, and 1.4.0 is
                    // allowed.
                    if(inputVersion.compareTo(parseVersionInto(versionTable.getMinVersion(), outVersion)) < 0)
                        return true;

                    if(inputVersion.compareTo(parseVersionInto(versionTable.getMaxVersion(), outVersion)) > 0)
                        return true;

                    List<VersionVO> blockVersions = versionTable.getBlockVersions();
                    // With no block list, nothing inside the range is blocked.
                    if(blockVersions == null)
                        return false;

                    for(VersionVO versionVO1 : blockVersions) {
                        if(inputVersion.compareTo(parseVersionInto(versionVO1.version, outVersion)) == 0)
                            return true;
                    }
                    return false;
                }
            }
        }

        // Reached when no support entry matched the input.
        return true;
    }

    public boolean isSdkVersionBlocked(String serviceType, String sdkVersion) {
        return isVersionBlocked(ContentType.CONTENT_TYPE_SDK, serviceType, sdkVersion);
    }

    public boolean isAppVersionBlocked(String serviceType, String sdkVersion) {
        return isVersionBlocked(ContentType.CONTENT_TYPE_APP, serviceType, sdkVersion);
    }

    /**
     * Deletes every row of both tables. The boolean results are ignored, since an already empty
     * table also yields false.
     */
    public final void clearAll(SQLiteDatabase sqLiteDatabase) {
        removeData(sqLiteDatabase, new VersionVoAllRemover());
        removeData(sqLiteDatabase, new VersionTableVoAllRemover());
    }

    /**
     * Each entry is inserted separately, and a failed insert is not reported. serviceType is ""
     * for support lists and the table's own service type for block lists.
     */
    public final void storeVersions(SQLiteDatabase sqLiteDatabase, List<VersionVO> versionList, ContentType contentType, VersionType versionType, String serviceType) {
        if(versionList == null) {
            Logger2.logInfo(TAG, "versionList is null. skip process");
            return;
        }

        for(VersionVO version : versionList) {
            addData(sqLiteDatabase, new VersionVoAdder(versionVoDecoder, version, contentType, versionType, serviceType));
        }
    }

    public final void storeTables(SQLiteDatabase sqLiteDatabase, List<VersionTable> versionTableList, ContentType contentType) {
        if(versionTableList == null) {
            Logger2.logInfo(TAG, "versionTableList is null. skip process");
            return;
        }

        for(VersionTable versionTable : versionTableList) {
            // The table row goes in first; it carries no block versions, because toVo does not
            // copy them. Its block list follows with VERSION_TYPE_BLOCK and the same service type,
            // which is how restoreVersionTable finds it again.
            addData(sqLiteDatabase, new VersionTableVoAdder(versionTableVoDecoder, versionTable.toVo(), contentType));
            storeVersions(sqLiteDatabase, versionTable.getBlockVersions(), contentType, VersionType.VERSION_TYPE_BLOCK, versionTable.getServiceType());
        }
    }

    public final void storeAll(SQLiteDatabase db, VersionTable4SDK versionTable4SDK) {
        // Support lists use an empty service type, matching the "" that isVersionBlocked passes
        // when reading them.
        storeVersions(db, versionTable4SDK.getSdkVersions(), ContentType.CONTENT_TYPE_SDK, VersionType.VERSION_TYPE_SUPPORT, "");

        storeTables(db, versionTable4SDK.getSdkTables(), ContentType.CONTENT_TYPE_SDK);

        storeVersions(db, versionTable4SDK.getAppVersions(), ContentType.CONTENT_TYPE_APP, VersionType.VERSION_TYPE_SUPPORT, "");

        storeTables(db, versionTable4SDK.getAppTables(), ContentType.CONTENT_TYPE_APP);
    }

    /**
     * Replaces the stored policy as a whole: clearing and storing run in one transaction. On
     * SQLiteException setTransactionSuccessful is skipped, endTransaction rolls back and the
     * previous rows remain. Returns false on that failure or when no database opens.
     */
    public boolean storeVersionTables(VersionTable4SDK versionTable4SDK) {
        Objects.requireNonNull(versionTable4SDK, "It is not expected that versionTable4SDK is null");

        SdkVersionControlDbProvider sdkVersionControlDbProvider = SdkVersionControlDbProvider.getInstance();
        database = sdkVersionControlDbProvider.openWritableDatabase();
        if(database == null) {
            Logger2.logInfo(TAG, "database is null.. can't store the data");
            return false;
        }

        try {
            database.beginTransaction();
            clearAll(database);
            storeAll(database, versionTable4SDK);
            database.setTransactionSuccessful();
        } catch(SQLiteException e) {
            Logger2.logDebug(TAG, "store SQLiteException : " + e);
            return false;
        } finally {
            // Runs on both paths, including the return false in catch, so the transaction is ended
            // and the database closed.
            database.endTransaction();
            sdkVersionControlDbProvider.closeDatabase();
        }

        return true;
    }

    public final List<VersionVO> queryVersionList(SQLiteDatabase sqLiteDatabase, ContentType contentType, VersionType versionType, String serviceType) {
        // A null database gives null; otherwise getData returns a list, possibly empty.
        if(sqLiteDatabase == null) {
            Logger2.logInfo(TAG, "database is null... so can't restore data");
            return null;
        }

        return getData(sqLiteDatabase, new VersionVoGetter(versionVoDecoder, contentType, versionType, serviceType));
    }

    public final List<VersionVO> restoreVersionList(ContentType contentType, VersionType versionType, String serviceType) {
        SQLiteDatabase sqLiteDatabase = null;
        SdkVersionControlDbProvider sdkVersionControlDbProvider = SdkVersionControlDbProvider.getInstance();

        // Not null-checked here, because queryVersionList returns null for a null database. The
        // database is closed in finally only after the query has built its list.
        sqLiteDatabase = sdkVersionControlDbProvider.openReadableDatabase();

        try {
            return queryVersionList(sqLiteDatabase, contentType, versionType, serviceType);
        } catch(SQLiteException e) {
            Logger2.logDebug(TAG, "restoreVersionList SQLiteException : " + e);
            return null;
        } finally {
            sdkVersionControlDbProvider.closeDatabase();
        }
    }

    public final VersionTable restoreVersionTable(ContentType contentType, String serviceType) {
        VersionTable versionTable;

        SdkVersionControlDbProvider sdkVersionControlDbProvider = SdkVersionControlDbProvider.getInstance();

        SQLiteDatabase database = sdkVersionControlDbProvider.openReadableDatabase();
        if(database == null) {
            Logger2.logInfo(TAG, "database is null... so can't restore data");
            return null;
        }

        try {
            // Only the first row is used if several rows match the content type and service type.
            List<VersionTableVO> list = getData(database, new VersionTableVoByServiceTypeGetter(versionTableVoDecoder, contentType, serviceType));
            if(list.size() > 0) {
                VersionTableVO vo = list.get(0);
                list.clear();
                // Queried on the same connection before the finally block closes it.
                List<VersionVO> versionList = queryVersionList(database, contentType, VersionType.VERSION_TYPE_BLOCK, serviceType);
                versionTable = new VersionTable();
                versionTable.fillFrom(vo);
                versionTable.setBlockVersions(versionList);
            } else
                return null;
        } catch(SQLiteException e) {
            Logger2.logDebug(TAG, "restoreVersionTable SQLiteException : " + e);
            return null;
        } finally {
            sdkVersionControlDbProvider.closeDatabase();
        }

        return versionTable;
    }
}
