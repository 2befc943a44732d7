package com.samsung.android.samsungpay.gear.database.manager;

import android.content.ContentResolver;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.AbsRequestHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import unnamed.WpLogger;

/**
 * Runs the database helpers against the app's content provider. Requests run one at a time, so
 * a read never sees half of another request's writes.
 */
public class SpayDBManager {
    private static final String TAG = "SpayDBManager";

    private static volatile SpayDBManager instance;

    private SpayDBManager() {
    }

    public static SpayDBManager getInstance() {
        if (instance == null) {
            synchronized (SpayDBManager.class) {
                if (instance == null) {
                    instance = new SpayDBManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs the helper and returns its result: code 2 on success, 1 on failure.
     */
    public synchronized RequestResult request(AbsRequestHelper helper) {
        if (helper == null) {
            return new RequestResult(1, "Helper is null");
        }
        ContentResolver resolver = MediatorHolder.getContentResolver();
        RequestResult result = helper.execute(resolver);
        if (result.getCode() != 2) {
            WpLogger.logDebug(TAG, helper.getClass().getSimpleName() + " : " + result.getMessage());
        }
        return result;
    }

    public RequestResult execute(AbsRequestHelper helper) {
        return request(helper);
    }

    public RequestResult update(AbsRequestHelper helper) {
        return request(helper);
    }
}
