/*
 * Android bound service that hands clients a binder whose one call runs a script through the
 * shared interface manager and returns the result as JSON. onCreate initializes that manager with
 * the app context, device model and serial, and builds the binder that onBind then returns.
 */
package com.samsung.android.samsungpay.gear.china.rtsm;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.samsung.rtsm.iface.RSDKResult;
import com.samsung.rtsm.iface.RTsmIfaceManagerBase;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.DeviceInfo;
import unnamed.IRtsmService;
import unnamed.JsonConverter;
import unnamed.PaymentCallbacks;

public class RtsmService extends Service {
    public static final String TAG = RtsmService.class.getSimpleName();

    public static class RtsmBinder extends IRtsmService.Stub {
        @Override
        public String startScript(String id, String type, String payload, int action, String extra, int flags) {
            String json;
            // Delegates to the process-wide manager instance, then serializes the result with a
            // fresh converter so the binder call returns a plain string.
            RSDKResult result = RTsmIfaceManagerBase.getInstance().startScript(id, type, payload, action, extra, flags);
            json = new JsonConverter().toJson(result);
            return json;
        }
    }
    public RtsmBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        AppLogger.info(TAG,"onCreate");
        super.onCreate();
        binder = new RtsmBinder();
        RTsmIfaceManagerBase.getInstance()
                .init(AppContextHolder.getContext(), Build.MODEL, Build.getSerial(),
                        PaymentCallbacks.create(DeviceInfo.getDeviceKey()), null, "5.0.74");
    }
}
