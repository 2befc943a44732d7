/*
 * A service that can only be started: onBind returns null, so no client can bind to it.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ResetHelperService extends Service {
    @Override // android.app.Service
    public IBinder onBind(Intent intent) {
        return null;
    }
}
