/*
 * Stand-in for the account client's request service (the phone's account sign-in app, another app
 * on a real phone, which no registry serves), bound with "com.msc.action.samsungaccount.REQUEST_SERVICE".
 * It serves the account interface the app's client side calls (unnamed.ISAService): registerCallback
 * registers the app's callback (unnamed.ISACallback) and gives its id, requestAccessToken asks for
 * an access token, unregisterCallback drops the callback.
 * The token answer goes to the callback's onReceiveAccessToken with the request id: a new access token for the
 * account signed in on the phone (AccountManager, type "com.osp.app.signin"; none signed in gives
 * a failed answer), and the additional values asked for that are known here: login_id (the
 * account name), user_id (derived from it), api_server_url and auth_server_url (the servers'
 * stand-in, StubServer), device_physical_address_text (the phone's Android id, or an id derived
 * from its build).
 */
package com.msc.sa.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer;
import unnamed.ISACallback;
import unnamed.ISAService;

public class RequestService extends Service {
    private static final String TAG = "RequestService";
    public static final String ACCOUNT_TYPE = "com.osp.app.signin";
    private static final String DESCRIPTOR = "com.msc.sa.aidl.ISAService";

    private final Map<String, ISACallback> callbacks = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final class AccountBinder extends Binder implements ISAService {
        AccountBinder() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public String registerCallback(String clientId, String clientSecret, String packageName, ISACallback callback) {
            if (callback == null) {
                return null;
            }
            String id = UUID.randomUUID().toString();
            synchronized (callbacks) {
                callbacks.put(id, callback);
            }
            Log.i(TAG, "callback " + id + " registered for " + packageName + " (" + clientId + ")");
            return id;
        }

        @Override
        public boolean unregisterCallback(String callbackId) {
            synchronized (callbacks) {
                return callbacks.remove(callbackId) != null;
            }
        }

        @Override
        public boolean requestAccessToken(final int requestId, String callbackId, final Bundle data) {
            final ISACallback callback;
            synchronized (callbacks) {
                callback = callbacks.get(callbackId);
            }
            if (callback == null) {
                return false;
            }
            // Answered later, as the account app does, not inside the caller's request.
            handler.post(() -> answerAccessToken(callback, requestId, data));
            return true;
        }
    }

    private final AccountBinder binder = new AccountBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The phone as the account knows it: its Android id, or an id derived from its build. */
    private String physicalAddress() {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            id = UUID.nameUUIDFromBytes((Build.FINGERPRINT + "/" + Build.MODEL).getBytes(StandardCharsets.UTF_8))
                    .toString().replace("-", "");
        }
        return id;
    }

    private void answerAccessToken(ISACallback callback, int requestId, Bundle request) {
        Account[] accounts = AccountManager.get(this).getAccountsByType(ACCOUNT_TYPE);
        Bundle result = new Bundle();
        boolean success = accounts.length > 0;
        if (success) {
            String loginId = accounts[0].name;
            result.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
            result.putString("login_id", loginId);
            result.putString("user_id",
                    UUID.nameUUIDFromBytes(loginId.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 10));
            StubServer server = StubServer.current();
            if (server != null) {
                String address = server.host() + ":" + server.port();
                result.putString("api_server_url", address);
                result.putString("auth_server_url", address);
            }
            result.putString("device_physical_address_text", physicalAddress());
        } else {
            result.putString("error_code", "SAC_0102");
            result.putString("error_message", "no account signed in");
        }
        try {
            callback.onReceiveAccessToken(requestId, success, result);
        } catch (RemoteException e) {
            Log.w(TAG, "cannot answer request " + requestId + ": " + e);
        }
    }
}
