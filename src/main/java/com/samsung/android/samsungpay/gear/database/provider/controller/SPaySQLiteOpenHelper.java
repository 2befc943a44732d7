/*
 * Opens spay.db through one shared helper whose schema version is the latest listed for that name
 * in DBInformation, and on first creation or upgrade hands the database to every provider
 * registered in ProviderImplCollect.
 */
package com.samsung.android.samsungpay.gear.database.provider.controller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.android.samsungpay.gear.database.provider.controller.json.DBInformation;

import java.util.ArrayList;

import unnamed.WpLogger;

public class SPaySQLiteOpenHelper extends SQLiteOpenHelper {
    public static final String NAME = "spay.db";
    public static final String TAG = SPaySQLiteOpenHelper.class.getSimpleName();
    /**
     * Set in getInstance before the constructor runs; constructing directly beforehand passes 0,
     * which SQLiteOpenHelper rejects as below 1.
     */
    public static int version;
    public static SPaySQLiteOpenHelper instance = null;

    public SPaySQLiteOpenHelper(final Context context) {
        super(context, NAME, null, version);
    }

    public static synchronized SPaySQLiteOpenHelper getInstance(final Context context) {
        if (instance == null) {
            DBInformation.init(context);
            version = DBInformation.getLatestVersion(NAME);
            instance = new SPaySQLiteOpenHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WpLogger.logAsVerbose(TAG, "createTable()");
        // Providers must be registered before the first database open, or onCreate runs with no
        // tables to create and the version is still recorded.
        ArrayList<ProviderImplInfo> providers = ProviderImplCollect.getProviders();
        if (providers != null) {
            for (ProviderImplInfo impl : providers) {
                impl.getProvider().createTables(db);
            }
            return;
        }
        WpLogger.logDebug(TAG, "Failed to create");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        WpLogger.logAsVerbose(TAG, "onUpgrade() : " + oldVersion + " -> " + newVersion);
        ArrayList<ProviderImplInfo> providers = ProviderImplCollect.getProviders();
        if (providers != null) {
            for (ProviderImplInfo impl : providers) {
                // Each provider gets only the target version and reads the current one from the
                // database.
                impl.getProvider().migrate(db, newVersion);
            }
            return;
        }
        WpLogger.logDebug(TAG, "Failed to upgrade");
    }
}
