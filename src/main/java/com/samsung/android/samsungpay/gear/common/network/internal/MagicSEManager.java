package com.samsung.android.samsungpay.gear.common.network.internal;

import android.content.Context;
import android.util.Base64;

import java.security.SecureRandom;

/**
 * Holds the session key that the KR service sends to the server while it has no server public
 * key yet (the "magicSeSessionKey" sign-in param). The key is made once per process from a
 * secure random source and stays the same until the process ends.
 */
public class MagicSEManager {
    private static final int KEY_LENGTH = 16;
    private static MagicSEManager instance;

    private final Context context;
    private String serverKey;

    private MagicSEManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MagicSEManager getInstance(Context context) {
        if (instance == null) {
            instance = new MagicSEManager(context);
        }
        return instance;
    }

    /**
     * The session key as Base64 text without line breaks.
     */
    public synchronized String getServerKey() {
        if (serverKey == null) {
            byte[] key = new byte[KEY_LENGTH];
            new SecureRandom().nextBytes(key);
            serverKey = Base64.encodeToString(key, Base64.NO_WRAP);
        }
        return serverKey;
    }
}
