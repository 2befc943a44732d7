/*
 * Starts an install request through a shared plugin service and reports its progress as state
 * bundles to the callback held by GearPluginManager. installApps checks that the given app ids are
 * supported, then requests an install of the CA id alone and starts a CAUpdateObserver that
 * forwards each status it receives to notifyState. packageChangeReceiver ends the sequence when a
 * matching package is added or replaced: it clears installingCache, stops the observer and reports
 * state 2.
 */
package com.samsung.android.samsungpaygearsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;

import unnamed.CallerVerifier;
import unnamed.ServiceCategory;
import unnamed.CommonCallback2;
import unnamed.InstallCallback;
import unnamed.ExpiringValue;
import unnamed.SdkLog;

public class GearPluginInstaller {
    public static String TAG = "RequestToGear";
    /**
     * Lazily created in getInstance; the first Context passed is kept and later ones are ignored.
     */
    public static GearPluginInstaller instance;
    public Context context;
    public CAUpdateObserver gearHandler;
    public EnablerUtil enablerUtil;

    /**
     * Set to TRUE when a request starts and back to FALSE when the package change arrives.
     */
    public ExpiringValue<Boolean> installingCache = new ExpiringValue<Boolean>(Boolean.FALSE,6000);

    public GearPluginInstaller(Context context){
        this.context = context;
        enablerUtil = new EnablerUtil(context);
    }

    public static GearPluginInstaller getInstance(Context context) {
        if (instance == null) {
            instance = new GearPluginInstaller(context);
        }
        return instance;
    }

    public  void installApps(String[] appIds) throws RemoteException {
        SdkLog.debug(TAG, "Install app by Gear Plugin");

        String CA_APP_ID = ServiceCategory.CA.toString();

        // If the ids are not supported, each given id gets state 3 and no request is sent.
        if (! CallerVerifier.isSupported(ServiceCategory.CA, appIds)) {
            for(String appId : appIds) {
                notifyState(appId, 3);
                SdkLog.error(TAG, "installAppsByGearPlugin - "+appId+" updating is not supported");
            }
            return;
        }

        // The request always names only the CA id, whatever ids the caller passed in.
        String[] updateIds = new String[] {CA_APP_ID};

        installingCache.set(Boolean.TRUE);
        notifyState(CA_APP_ID, 1);

        // Called before ConnectionManager2.gearPluginService is read.
        GearPluginManager.getInstance(context);
        if(ConnectionManager2.gearPluginService.requestInstall(updateIds, new InstallCallback.Listener() {
            @Override
            public void onStatus(int status, String engineDeviceId, String errStr) {
            }
        })) {
            // The observer is created once and then reused, so a second install restarts the same
            // instance.
            if (gearHandler == null) {
                gearHandler = new CAUpdateObserver();
            }

            // Same call as before the request, made again before the service field is read.
            GearPluginManager.getInstance(context);
            gearHandler.start(ConnectionManager2.gearPluginService, new CAUpdateObserver.StatusListener() {
                @Override
                public void onStatus(int status, String engineDeviceId, String errStr) {
                    notifyState(ServiceCategory.CA.toString(), status);
                }
            });
        } else {
            SdkLog.error(TAG, "Fail to request GearPlugin to install CA");
            notifyState(CA_APP_ID, 3);
        }
    }
    /**
     * Delivered as an "updateApps" response with a success flag of true even for state 3; when no
     * callback is registered, the update is dropped.
     */
    public void notifyState(String packegeId, int state) {
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        bundle.putString("appId", packegeId);
        CommonCallback2 callback = GearPluginManager.getInstance(context).commonCallback;
        if (callback != null) callback.onResponse("updateApps", true, bundle);
    }

    public BroadcastReceiver packageChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SdkLog.debug(TAG,"onReceive");
            // Matches by substring of the intent's data string, so any added or replaced package
            // whose data contains that name counts as a completed install.
            if ((intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)
                    || intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED))
                    && (intent.getDataString().contains("com.samsung.android.samsungpay.gear"))) {
                SdkLog.debug(TAG,"Package has been replaced");
                SdkLog.debug(TAG,"Intent data: " + intent.getDataString());
                SdkLog.debug(TAG,"Action: " + intent.getAction());
                installingCache.set(Boolean.FALSE);

                if (gearHandler != null) {
                    gearHandler.stop();
                }

                notifyState(ServiceCategory.CA.toString(), 2);
            }
        }
    };
}
