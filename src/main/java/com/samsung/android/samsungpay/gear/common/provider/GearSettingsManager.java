package com.samsung.android.samsungpay.gear.common.provider;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds whether the connected watch has been validated for payments, as one code: 0 when the
 * watch answered and supports payments, a failure reason otherwise, or -1 while it is unknown.
 * The payment-operation layer writes the code from the watch's answers; screens read it or wait
 * for it with requestValidity.
 */
public class GearSettingsManager {
    /** Failure reasons, as given to ValidityListener.onFail. */
    public static final int REASON_TIMEOUT = 1;
    public static final int REASON_NOT_SUPPORT = 2;
    public static final int REASON_GENERAL_ERROR = 3;
    public static final int REASON_WEAR_APP_NOT_INSTALLED = 4;

    private static final int VALID = 0;
    private static final int UNKNOWN = -1;

    /** Validity codes as read with getValidity(). */
    public static final class Validity {
        public static final int TRUE = VALID;
        public static final int FALSE = UNKNOWN;

        private Validity() {
        }
    }

    /** The same codes, as read with getGearStatus(). */
    public static final class GearStatus {
        public static final int TRUE = VALID;
        public static final int FALSE = UNKNOWN;

        private GearStatus() {
        }
    }

    /** The same codes, as written with setState(). */
    public static final class BooleanState {
        public static final int TRUE = VALID;
        public static final int FALSE = UNKNOWN;

        private BooleanState() {
        }
    }

    /** The same codes, as written with setFlag(). */
    public static final class Flag {
        public static final int TRUE = VALID;
        public static final int FALSE = UNKNOWN;

        private Flag() {
        }
    }

    /**
     * Told once when the watch turns out valid (onDone) or not (onFail with a REASON_ code).
     */
    public interface ValidityListener {
        void onDone();

        void onFail(int reason);
    }

    private static final GearSettingsManager INSTANCE = new GearSettingsManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int validity = UNKNOWN;
    private ValidityListener pendingListener = null;
    private Runnable pendingTimeout = null;

    private GearSettingsManager() {
    }

    public static GearSettingsManager getInstance() {
        return INSTANCE;
    }

    public synchronized int getValidity() {
        return validity;
    }

    public int getGearStatus() {
        return getValidity();
    }

    /**
     * Tells the listener at once when the watch is already valid. Otherwise the listener waits
     * for the next code written, or gets REASON_TIMEOUT after timeoutMillis. A new request
     * replaces a waiting one.
     */
    public void requestValidity(ValidityListener listener, long timeoutMillis) {
        boolean validNow;
        synchronized (this) {
            validNow = validity == VALID;
            cancelPending();
            if (!validNow) {
                pendingListener = listener;
                final Runnable timeout = new Runnable() {
                    @Override
                    public void run() {
                        ValidityListener timedOut;
                        synchronized (GearSettingsManager.this) {
                            if (pendingTimeout != this) {
                                return;
                            }
                            timedOut = pendingListener;
                            pendingListener = null;
                            pendingTimeout = null;
                        }
                        if (timedOut != null) {
                            timedOut.onFail(REASON_TIMEOUT);
                        }
                    }
                };
                pendingTimeout = timeout;
                handler.postDelayed(timeout, timeoutMillis);
            }
        }
        if (validNow && listener != null) {
            listener.onDone();
        }
    }

    /**
     * Stores the code. A waiting listener is told when the code is valid or a failure reason;
     * the unknown code only clears the state.
     */
    public void setValidity(int code) {
        ValidityListener listener = null;
        synchronized (this) {
            validity = code;
            if (code != UNKNOWN) {
                listener = pendingListener;
                cancelPending();
            }
        }
        if (listener == null) {
            return;
        }
        if (code == VALID) {
            listener.onDone();
        } else {
            listener.onFail(code);
        }
    }

    public void setState(int code) {
        setValidity(code);
    }

    public void setGearStatus(int code) {
        setValidity(code);
    }

    public void setMode(int code) {
        setValidity(code);
    }

    public void setFlag(int code) {
        setValidity(code);
    }

    public void setVerifyStatus(int code) {
        setValidity(code);
    }

    public void setVerifyCardState(int code) {
        setValidity(code);
    }

    public void update(int code) {
        setValidity(code);
    }

    private void cancelPending() {
        if (pendingTimeout != null) {
            handler.removeCallbacks(pendingTimeout);
        }
        pendingTimeout = null;
        pendingListener = null;
    }
}
