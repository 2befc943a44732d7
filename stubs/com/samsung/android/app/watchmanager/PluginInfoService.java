/*
 * Stand-in for the watch manager app (another app on a real phone, which no registry serves): its
 * plugin information service, bound with the action "com.samsung.uhm.action.PLUGIN_INFO_SERVICE".
 * Asked with what 1001 over a Messenger, it answers what 2001 with the Bundle key "result": a JSON
 * array of the watch plugins installed on the phone (the services that answer
 * "com.samsung.android.intent.ENABLING_SERVICE"), one entry each with deviceId, packageName,
 * pluginType "watch" and isEnabled "true": an installed plugin stays the enabled one for its watch
 * while that watch is away from the link. deviceId is the id of the watch
 * (standin.watch.WatchPeer) attached to the accessory link, "" while none is.
 */
package com.samsung.android.app.watchmanager;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import standin.watch.WatchPeer;

public class PluginInfoService extends Service {
    private static final String TAG = "PluginInfoService";
    public static final String ACTION_PLUGIN_INFO = "com.samsung.uhm.action.PLUGIN_INFO_SERVICE";
    public static final String ACTION_ENABLING = "com.samsung.android.intent.ENABLING_SERVICE";
    private static final int MSG_GET_PLUGIN_LIST = 1001;
    private static final int MSG_GET_PLUGIN_LIST_RESULT = 2001;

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

    private void answer(Message msg) {
        if (msg.what != MSG_GET_PLUGIN_LIST) {
            Log.w(TAG, "unknown request " + msg.what);
            return;
        }
        if (msg.replyTo == null) {
            Log.w(TAG, "request " + msg.what + " has no reply address");
            return;
        }
        Message reply = Message.obtain(null, MSG_GET_PLUGIN_LIST_RESULT);
        Bundle data = new Bundle();
        data.putString("result", pluginList().toString());
        reply.setData(data);
        try {
            msg.replyTo.send(reply);
        } catch (RemoteException e) {
            Log.w(TAG, "cannot answer " + msg.what + ": " + e);
        }
    }

    /** The installed watch plugins, enabled, with the watch that is on the link. */
    private JSONArray pluginList() {
        SAPeerLink peer = SAAgentV2.getAttachedPeer();
        WatchPeer watch = peer instanceof WatchPeer ? (WatchPeer) peer : null;
        JSONArray plugins = new JSONArray();
        List<ResolveInfo> services = getPackageManager().queryIntentServices(new Intent(ACTION_ENABLING), 0);
        try {
            for (ResolveInfo service : services) {
                JSONObject plugin = new JSONObject();
                plugin.put("deviceId", watch != null ? watch.getDeviceId() : "");
                plugin.put("packageName", service.serviceInfo.packageName);
                plugin.put("pluginType", "watch");
                plugin.put("isEnabled", "true");
                plugins.put(plugin);
            }
        } catch (JSONException e) {
            Log.w(TAG, "cannot list plugins: " + e);
        }
        return plugins;
    }
}
