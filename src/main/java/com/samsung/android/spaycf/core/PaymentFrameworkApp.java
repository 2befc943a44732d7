package com.samsung.android.spaycf.core;

import android.content.Context;
import android.os.HandlerThread;

/**
 * The payment framework of the app process: one background thread whose handler
 * ({@link PaymentFrameworkHandler}) takes the framework's request messages. It is started once,
 * by the application; the first context given is kept (as its application context).
 */
public class PaymentFrameworkApp {
    public static final String TAG = "PaymentFrameworkApp";
    private static PaymentFrameworkApp instance;

    public final Context context;
    public final HandlerThread thread;
    public final PaymentFrameworkHandler handler;

    private PaymentFrameworkApp(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.thread = new HandlerThread("PaymentFramework");
        this.thread.start();
        this.handler = new PaymentFrameworkHandler(this.thread.getLooper());
        // The BIN tables load at the framework's start, BMS on or off as the app last set it.
        BinAttributeManager.init(this.context, ConfigurationManager.getInstance(this.context).getConfig("CONFIG_ENABLE_BMS"));
    }

    public static synchronized PaymentFrameworkApp getInstance(Context context) {
        if (instance == null) {
            instance = new PaymentFrameworkApp(context);
        }
        return instance;
    }

    public PaymentFrameworkHandler getHandler() {
        return handler;
    }

    public Context getContext() {
        return context;
    }
}
