/*
 * Off-host card emulation service whose onBind only logs the call and returns null, so callers
 * receive no binder.
 */
package com.samsung.android.samsungpay.gear.china.service;

import android.content.Intent;
import android.nfc.cardemulation.OffHostApduService;
import android.os.IBinder;

import unnamed.AppLogger;

public class SspayEseService extends OffHostApduService {

    @Override
    public IBinder onBind(Intent intent) {
        AppLogger.info("SspayEseService", "onBind for SspayEseService is called!!");
        return null;
    }

}
