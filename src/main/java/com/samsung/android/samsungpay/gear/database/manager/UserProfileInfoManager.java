/*
 * Keeps one shared pair of user-profile snapshots: the stored profile read from the database and a
 * pending profile that callers edit. getInstance creates the singleton lazily and refreshes its
 * application context on each call with a non-null context. The getters load both snapshots
 * lazily. save() writes the difference between them through SpayDBManager as an update, falls back
 * to an insert, and then clears both so the next read reloads from the database.
 */
package com.samsung.android.samsungpay.gear.database.manager;

import android.content.Context;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.UserProfileInfoGetHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.UserProfileInfoInsertHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.UserProfileInfoUpdateHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.UserProfileInfoVO;

import unnamed.WpLogger;

public class UserProfileInfoManager {
    public static UserProfileInfoManager instance = null;
    public Context appContext;
    public UserProfileInfoVO savedProfile;
    public UserProfileInfoVO pendingProfile;

    /**
     * Stores the application context rather than the caller's context. A null argument keeps
     * whatever context was stored before.
     */
    public static UserProfileInfoManager getInstance(Context appContext) {
        if ( instance == null ) {
            instance = new UserProfileInfoManager();
        }
        if ( appContext != null ) {
            instance.appContext = appContext.getApplicationContext();
        }
        return instance;
    }

    private UserProfileInfoManager() {
    }

    public void save() {
        if ( appContext != null ) {
            RequestResult requestResult;
            // The update helper is built from both snapshots, and a value count of zero means
            // there is nothing to write, so the database is not touched.
            UserProfileInfoUpdateHelper helper = new UserProfileInfoUpdateHelper(savedProfile, pendingProfile);
            if ( helper.getValueCount() != 0 ) {
                requestResult = SpayDBManager.getInstance().request(helper);
                WpLogger.logInfo("UserProfileInfoManager", "update requestResult Code : " + requestResult.getCode());
                // No row was updated, so insert the profile instead
                if ( requestResult.getCode() == 1 ) {
                    requestResult = SpayDBManager.getInstance().request(new UserProfileInfoInsertHelper(pendingProfile));
                    WpLogger.logInfo("UserProfileInfoManager", "insert requestResult Code : " + requestResult.getCode());
                }
            }
        }
        // Runs even when appContext is null or nothing was written, so any unsaved pending edits
        // are dropped on every call.
        reset();
    }

    public UserProfileInfoVO getSavedProfile() {
        // load() replaces pendingProfile as well. Without a context savedProfile stays null, so
        // every call here reloads and wipes pending edits.
        if ( savedProfile == null ) {
            load();
        }
        return savedProfile;
    }

    public UserProfileInfoVO getPendingProfile() {
        // Like getSavedProfile, this also resets savedProfile whenever a context is set.
        if ( pendingProfile == null ) {
            load();
        }
        return pendingProfile;
    }

    public void load() {
        if ( appContext != null ) {
            // A fresh object is handed to the get helper on every load. The request's result code
            // is not checked.
            savedProfile = new UserProfileInfoVO();
            UserProfileInfoGetHelper helper = new UserProfileInfoGetHelper(savedProfile);
            SpayDBManager.getInstance().request(helper);
        }
        // Always replaced with an empty object, even without a context, so the getters never
        // return a null pending profile.
        pendingProfile = new UserProfileInfoVO();
    }

    public void reset() {
        savedProfile = null;
        pendingProfile = null;
    }
}
