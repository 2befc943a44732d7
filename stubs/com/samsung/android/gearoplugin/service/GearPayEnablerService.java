/*
 * Stand-in for the pay enabler service of the watch manager plugin (another app on a real phone,
 * which no registry serves): the bound service through which the app's HostManagerRequester asks
 * the host manager about the watch. It answers each Messenger request from the watch stand-in that
 * is attached to the accessory link (standin.watch.WatchPeer); with none attached it reports no
 * watch. Requests (what): 3001 payment support of the watch (the enabler), 3002 firmware update,
 * 3003 the watch's information, 3004 install of the watch app, 3005 its install state, 3008 power
 * saving mode, 3010 the remote connection setting. The answer goes to msg.replyTo with the same
 * what, in the Bundle keys and arg1/arg2 values HostManagerRequester reads.
 */
package com.samsung.android.gearoplugin.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerLink;

import standin.watch.WatchPeer;

public class GearPayEnablerService extends Service {
    private static final String TAG = "GearPayEnablerService";

    // arg1 of the install state answers
    private static final int INSTALL_IDLE = 1;
    private static final int INSTALL_NOT_CONNECTED = 3;

    private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            answer(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    /** The watch on the link, or null when none is attached. */
    private static WatchPeer watch() {
        SAPeerLink peer = SAAgentV2.getAttachedPeer();
        return peer instanceof WatchPeer ? (WatchPeer) peer : null;
    }

    private static void putIfSet(Bundle data, String key, String value) {
        if (value != null) {
            data.putString(key, value);
        }
    }

    private void answer(Message msg) {
        WatchPeer watch = watch();
        Message reply = Message.obtain(null, msg.what);
        Bundle data = new Bundle();
        switch (msg.what) {
            case 3001: {
                if (watch == null) {
                    // No resultCode: the request fails.
                    break;
                }
                WatchPeer.Info info = watch.getInfo();
                // The watch supports payment in the phone's country when the phone names one.
                String country = msg.getData().getString("cc");
                boolean supported = country != null && !country.isEmpty();
                if (supported) {
                    watch.getWallet().completeEnabler();
                }
                data.putString("resultCode", "0");
                data.putString("supportCode", supported ? "01" : "02");
                putIfSet(data, "csc", info.salesCode);
                putIfSet(data, "currentGearPlatformVersion", info.platformVersion);
                break;
            }
            case 3002:
                reply.arg1 = watch != null ? 1 : 0;
                break;
            case 3003: {
                if (watch == null) {
                    // Nothing is known about a watch.
                    break;
                }
                WatchPeer.Info info = watch.getInfo();
                data.putString("serialNumber", info.serialNumber);
                data.putString("model", info.model);
                putIfSet(data, "modelName", info.modelName);
                putIfSet(data, "countryCode", info.countryCode);
                putIfSet(data, "csc", info.salesCode);
                putIfSet(data, "currentGearPlatformVersion", info.platformVersion);
                putIfSet(data, "softwareVersion", info.softwareVersion);
                data.putString("guid", watch.getGuid());
                putIfSet(data, "vender", info.vendor);
                break;
            }
            case 3004:
            case 3005:
                reply.arg1 = watch != null ? INSTALL_IDLE : INSTALL_NOT_CONNECTED;
                break;
            case 3008:
                reply.arg1 = watch == null ? -1 : watch.getInfo().powerSaving ? 1 : 0;
                break;
            case 3010: {
                if (watch == null) {
                    reply.arg1 = 2;
                    break;
                }
                // Asked with arg1 2 to enable and 1 to disable; answered with arg1 1 and the
                // setting now in force in arg2.
                watch.getWallet().setStayConnected(msg.arg1 == 2);
                reply.arg1 = 1;
                reply.arg2 = watch.getWallet().isStayConnected() ? 1 : 0;
                break;
            }
            default:
                Log.w(TAG, "unknown request " + msg.what);
                return;
        }
        reply.setData(data);
        if (msg.replyTo == null) {
            Log.w(TAG, "request " + msg.what + " has no reply address");
            return;
        }
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.w(TAG, "cannot answer " + msg.what + ": " + e);
        }
    }
}
