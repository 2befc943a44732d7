/*
 * Stand-in for the payment TZ service of the watch's payment framework (the device's trusted
 * execution environment; no registry serves it). It takes the TA controllers at init, marks them
 * loaded, keeps the sign-in status sent to it and the time of the last device unlock, and tells
 * a waiting callback once it is initialized.
 */
package com.samsung.android.samsungpay.gear.payfw.tzsvc;

import java.util.ArrayList;
import java.util.List;

public class PaymentTZServiceIF {
    private static PaymentTZServiceIF sInstance;

    private final List<TAController> mControllers = new ArrayList<TAController>();
    private boolean mInitialized;
    private boolean mSignedIn;
    private long mLastUnlockTime;
    private IPaymentServiceIFCallback mCallback;

    public static synchronized PaymentTZServiceIF getInstance() {
        if (sInstance == null) {
            sInstance = new PaymentTZServiceIF();
        }
        return sInstance;
    }

    public void init(List<TAController> controllers) {
        IPaymentServiceIFCallback callback;
        synchronized (this) {
            mControllers.clear();
            for (TAController controller : controllers) {
                if (controller != null) {
                    controller.setTALoaded(true);
                    mControllers.add(controller);
                }
            }
            mInitialized = true;
            callback = mCallback;
            mCallback = null;
        }
        if (callback != null) {
            callback.onInitialized();
        }
    }

    public synchronized boolean isInitialized() {
        return mInitialized;
    }

    public synchronized List<TAController> getControllers() {
        return new ArrayList<TAController>(mControllers);
    }

    public synchronized void setSignInStatus(boolean signedIn) {
        mSignedIn = signedIn;
    }

    public synchronized boolean getSignInStatus() {
        return mSignedIn;
    }

    public void setPaymentServiceIFCallback(IPaymentServiceIFCallback callback) {
        boolean now;
        synchronized (this) {
            now = mInitialized;
            if (!now) {
                mCallback = callback;
            }
        }
        if (now && callback != null) {
            callback.onInitialized();
        }
    }

    /** Records a device unlock (the device's lock screen reports it). */
    public synchronized void onDeviceUnlocked(long time) {
        mLastUnlockTime = time;
    }

    public synchronized long getLastUnlockTime() {
        return mLastUnlockTime;
    }
}
