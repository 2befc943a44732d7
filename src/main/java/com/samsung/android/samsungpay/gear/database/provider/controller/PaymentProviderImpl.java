/*
 * Serves the payment tables of the shared database: getTableName turns a URI code into a table
 * name, and delete, query, update and insert run the SQLiteDatabase call on that table, giving 0
 * or null for unknown codes. createTables and migrate build and upgrade the schema from statements
 * DBInformation loads, so they need the context that register stores. register works once per
 * process, adding the instance to ProviderImplCollect and mapping table paths to codes on the
 * UriMatcher.
 */
package com.samsung.android.samsungpay.gear.database.provider.controller;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.provider.controller.json.DBInformation;

import java.util.ArrayList;

import unnamed.SPayContentUris;
import unnamed.WpLogger;

public class PaymentProviderImpl implements IDBProvider {

    /**
     * Static guard so register adds only one instance per process; later calls are ignored even
     * with another context or matcher.
     */
    public static boolean registered = false;
    /**
     * Set by register and passed to DBInformation.init in createTables and migrate; it stays null
     * on an instance built any other way.
     */
    public Context context;

    public static final String TAG = "PaymentProviderImpl";

    @Override
    public int delete(SQLiteDatabase database, int uriCode, Uri uri, String selection, String[] selectionArgs) {
        String table = getTableName(uriCode);
        if (table != null && !database.isReadOnly()) {
            return database.delete(table, selection, selectionArgs);
        }
        return 0;
    }

    @Override
    public Cursor query(SQLiteDatabase database, int uriCode, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = getTableName(uriCode);
        if (table == null) {
            return null;
        }
        Cursor cursor = null;
        // SQL errors are logged and become a null cursor, the same result as an unknown code, so
        // callers must check for null.
        try {
            cursor = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException e) {
            WpLogger.logErrorWithThrowable(TAG, e);
        }
        return cursor;
    }

    @Override
    public void migrate(SQLiteDatabase database, int newVersion) {
        int oldVersion;
        StringBuilder sb = new StringBuilder();
        StringBuilder dbUpdateCommand = new StringBuilder();
        if (database != null) {
            // Reads the stored version; inside onUpgrade the helper has not yet written the new
            // one, so this is still the old version.
            oldVersion = database.getVersion();
        } else {
            WpLogger.logDebug(TAG, "fail to migrate because db is null");
            return;
        }
        WpLogger.logInfo(TAG, "DB migration from : " + oldVersion);
        WpLogger.logInfo(TAG, "DB migration to : " + newVersion);
        if (oldVersion < newVersion) {
            DBInformation.init(this.context);
            // Steps one version at a time, running the statements queued for each target; e.g. 3
            // to 5 runs those for 4, then those for 5, and a version with none is skipped.
            while (oldVersion < newVersion) {
                ArrayList<String> cmdList = DBInformation.getMigrationCardDBCmd(oldVersion + 1);
                if (cmdList != null && cmdList.size() != 0) {
                    sb.append("DB migration from ").append(oldVersion).append(" to ");
                    sb.append(oldVersion + 1).append("\n");
                    for (String cmd : cmdList) {
                        dbUpdateCommand.append("migration cmd: ").append(cmd).append('\n');
                        // An SQLException here is not caught, so later statements and versions
                        // stay unrun and the error reaches the caller.
                        database.execSQL(cmd);
                    }
                }
                oldVersion++;
            }
            // Statements are logged as info and the per-step summary as verbose, each only if
            // something ran.
            if (dbUpdateCommand.length() > 0) {
                WpLogger.logInfo(TAG, dbUpdateCommand.toString());
            }
            if (sb.length() > 0) {
                WpLogger.logVerbose(TAG, sb.toString());
            }
        }
    }

    @Override
    public int update(SQLiteDatabase database, int uriCode, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String table = getTableName(uriCode);
        if (table == null || database.isReadOnly()) {
            return 0;
        }
        try {
            return database.update(table, values, selection, selectionArgs);
        } catch (IllegalArgumentException e) {
            WpLogger.logErrorWithThrowable(TAG, e);
            return 0;
        }
    }

    @Override
    public void createTables(SQLiteDatabase database) {
        DBInformation.init(this.context);
        ArrayList<String> tableList = DBInformation.getDbCardTableName();
        StringBuilder sb = new StringBuilder();
        // A table whose statement fails is noted and skipped, so the other tables are still
        // created and the failures are logged together.
        for (String table : tableList) {
            try {
                String dbCmd = DBInformation.getCreateCardDBCmd(table);
                database.execSQL(dbCmd);
            } catch (Exception e) {
                sb.append("fail to create ").append(table).append(" table\n");
            }
        }
        if (sb.length() > 0) {
            WpLogger.logInfo(TAG, sb.toString());
        }
    }

    @Override
    public Uri insert(SQLiteDatabase database, int uriCode, Uri uri, ContentValues values) {
        String table = getTableName(uriCode);
        if (table == null || database.isReadOnly()) {
            return null;
        }
        long row = database.insert(table, null, values);
        // insert returns -1 on failure, which gives null; on success the row id is appended to
        // SPayContentUris.baseUri, not to the URI passed in.
        if (row > 0) {
            return ContentUris.withAppendedId(SPayContentUris.baseUri, row);
        }
        return null;
    }

    public void registerUris(UriMatcher matcher) {
        // Each path maps to a code that getTableName translates, so a new table needs an entry in
        // both places.
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "CardInfo", 2011);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "ReceiptInfo", 2021);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "UserProfileInfo", 2041);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "IdvInfo", 2051);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "CardArtInfo", 2061);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "PartnerInfo", 2091);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "IssuerAccessKey", 2111);
        matcher.addURI("com.samsung.android.samsungpay.gear.SPayContentProvider", "InboxMessageInfo", 2201);
    }

    public static void register(Context context, UriMatcher matcher) {
        if (!registered) {
            PaymentProviderImpl impl = new PaymentProviderImpl();
            impl.context = context;
            // The instance joins the shared list that the open helper walks to create and migrate
            // tables.
            ProviderImplCollect.getProviders().add(new ProviderImplInfo(impl, 2001, 3000));
            impl.registerUris(matcher);
            registered = true;
        }
    }

    public static String getTableName(int uriCode) {
        switch (uriCode) {
            case 2011:
                return "card";
            case 2021:
                return "receipt";
            case 2041:
                return "user_profile";
            case 2051:
                return "idv";
            case 2061:
                return "cardArt";
            case 2091:
                return "partner";
            case 2111:
                return "issuerAccessKey";
            case 2201:
                return "inbox_message";
            default:
                return null;
        }
    }
}
