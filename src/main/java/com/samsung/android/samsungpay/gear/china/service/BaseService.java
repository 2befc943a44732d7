/*
 * Abstract base for the card services: it declares a four-value operation-stage enum and returns a
 * null binder, so binding fails unless a subclass overrides onBind.
 */
package com.samsung.android.samsungpay.gear.china.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class BaseService extends Service {

    public enum OperationStage {
        INITIALIZE,
        PROGRESS,
        SUCCESS,
        FAIL
    }

    /**
     * 不允许绑定
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
