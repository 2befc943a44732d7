package com.samsung.android.samsungpay.gear.database.manager;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IssuerAccessKeyGetByProductIdHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IssuerAccessKeyInsertHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.IssuerAccessKeyUpdateHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.RequestResult;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.IssuerAccessKeyVO;

import java.util.ArrayList;

import unnamed.WpLogger;

/**
 * The partner access keys of the issuerAccessKey table, one row per service (product) id. The key
 * is stored encrypted by the table's proxy and handed out decrypted.
 */
public class AccessKeyManager {
    private static final String TAG = "AccessKeyManager";

    private static volatile AccessKeyManager instance;

    private AccessKeyManager() {
    }

    public static AccessKeyManager getInstance() {
        if (instance == null) {
            synchronized (AccessKeyManager.class) {
                if (instance == null) {
                    instance = new AccessKeyManager();
                }
            }
        }
        return instance;
    }

    /**
     * The stored key of the service, or null when there is none.
     */
    public synchronized IssuerAccessKeyVO getAccessKey(String serviceId) {
        if (serviceId == null) {
            return null;
        }
        ArrayList<IssuerAccessKeyVO> keys = new ArrayList<>();
        RequestResult result = SpayDBManager.getInstance().execute(new IssuerAccessKeyGetByProductIdHelper(serviceId, keys));
        if (result.getCode() != 2 || keys.isEmpty()) {
            return null;
        }
        return keys.get(0);
    }

    /**
     * Replaces the stored key of the service, or adds a row when the service has none yet.
     */
    public synchronized boolean saveAccessKey(IssuerAccessKeyVO accessKey) {
        if (accessKey == null || accessKey.issuerId == null) {
            return false;
        }
        SpayDBManager db = SpayDBManager.getInstance();
        if (getAccessKey(accessKey.issuerId) != null) {
            return db.update(new IssuerAccessKeyUpdateHelper(accessKey)).getCode() == 2;
        }
        boolean saved = db.execute(new IssuerAccessKeyInsertHelper(accessKey)).getCode() == 2;
        if (!saved) {
            WpLogger.logDebug(TAG, "saveAccessKey failed for " + accessKey.issuerId);
        }
        return saved;
    }
}
