/*
 * Holds the OCR camera settings. Focus mode and camera id live in fields and are also written to
 * the default shared preferences. Observers register through addObserver. sendNotification posts a
 * message to NotificationHandler, which later calls notifyObservers with the message's key and
 * value on the handler's thread. setCameraFocusMode sends such a notification with key 2 when the
 * mode changes. refresh and applyDefaultFocus fix an explicit stored focus of 0 and select the
 * back camera.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.WpLogger;

public class OCRSettings
{
    /**
     * Starts at 0; setCameraId and load update it, and setCameraId also writes it as a string
     * under pref_camera_id_key.
     */
    public int cameraId;
    public Context context;
    /**
     * In-memory copy of the focus mode; getCameraFocusMode reads preferences directly, and load
     * and setCameraFocusMode refresh this field.
     */
    public int focusMode;
    public int mode;
    public NotificationHandler notificationHandler;
    /**
     * Every access synchronizes on this list, and observers are called while that lock is held.
     */
    public final List<OnOCRSettingsChangedObserver> observers;
    public SharedPreferences preferences;
    
    public OCRSettings(final Context context) {
        this.observers = new ArrayList<OnOCRSettingsChangedObserver>();
        this.cameraId = 0;
        this.mode = 0;
        // The handler is created without a looper argument, so it binds to the constructing
        // thread's looper; the constructor must run on a thread that has one.
        this.notificationHandler = new NotificationHandler();
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
    
    /**
     * Only an explicit stored 0 is replaced with 5, since getCameraFocusMode already returns 5
     * when nothing is stored. The camera id is then set to the back camera whatever the focus was.
     */
    public final void applyDefaultFocus() {
        if (this.getCameraFocusMode() == 0) {
            this.focusMode = 5;
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putInt("pref_camera_focus_key", this.focusMode);
            edit.apply();
        }
        // A back camera id of -1 is rejected by setCameraId, leaving the previous id in place.
        this.setCameraId(CameraHolder.getInstance().getBackCameraId());
    }
    
    /**
     * Maps focus constants to camera parameter names; 1 and any value not listed give "auto".
     */
    public static String focusModeName(final int focusMode) {
        switch (focusMode) {
            default: {
                return "auto";
            }
            case 0: {
                return "infinity";
            }
            case 2: {
                return "macro";
            }
            case 3: {
                return "face-priority";
            }
            case 4: {
                return "continuous-video";
            }
            case 5: {
                return "continuous-picture";
            }
            case 6: {
                return "continuous-picture-macro";
            }
        }
    }
    
    public static String defaultModeName(final int mode) {
        return "auto";
    }
    
    /**
     * Any value other than 1, 2 or 3 gives "unknown".
     */
    public static String modeName(final int mode) {
        switch (mode) {
            default: {
                return "unknown";
            }
            case 3: {
                return "iso";
            }
            case 2: {
                return "focus-mode";
            }
            case 1: {
                return "shot-mode";
            }
        }
    }
    
    public void addObserver(final OnOCRSettingsChangedObserver onOCRSettingsChangedObserver) {
        synchronized (this.observers) {
            this.observers.add(onOCRSettingsChangedObserver);
        }
    }
    
    /**
     * Returns 1 only for state 0 while the current camera id equals the back camera id; every
     * other case gives 0.
     */
    public int checkState(final int state) {
        int result = 0;
        if (state == 0 && this.isCurrentCamera()) {
            result = 1;
        }
        return result;
    }
    
    public void clearObservers() {
        synchronized (this.observers) {
            this.observers.clear();
        }
    }
    
    /**
     * Falls back to getDefaultFocusMode, which is 5, when no value is stored.
     */
    public int getCameraFocusMode() {
        return this.preferences.getInt("pref_camera_focus_key", this.getDefaultFocusMode());
    }
    
    public int getCameraId() {
        return this.cameraId;
    }
    
    public int getDefaultFocusMode() {
        return 5;
    }
    
    public int getMode() {
        return this.mode;
    }
    
    public boolean isCurrentCamera() {
        return this.getCameraId() == CameraHolder.getInstance().getBackCameraId();
    }
    
    /**
     * Calls each observer synchronously, in registration order, with the same key and value.
     */
    public void notifyObservers(final int key, final int value) {
        synchronized (this.observers) {
            final Iterator<OnOCRSettingsChangedObserver> iterator = this.observers.iterator();
            while (iterator.hasNext()) {
                iterator.next().onOCRSettingsChanged(key, value);
            }
        }
    }
    
    public void refresh() {
        this.applyDefaultFocus();
    }
    
    /**
     * getFlashMode and isAutoFocusSupported dereference context, so call them only before release.
     */
    public void release() {
        this.clearObservers();
        this.context = null;
    }
    
    public void sendNotification(final int key, final int value) {
        // Posting instead of calling directly means observers run later on the handler's thread;
        // what 0 is the only code the handler acts on, with key in arg1 and value in arg2.
        this.notificationHandler.sendMessage(Message.obtain(this.notificationHandler, 0, key, value));
    }
    
    /**
     * Rereads the stored value first, so the comparison uses what is persisted rather than the
     * field. Only a real change is written and announced with key 2; for example, stored 5 and
     * newMode 5 write nothing and notify no one.
     */
    public void setCameraFocusMode(final int newMode) {
        this.focusMode = this.preferences.getInt("pref_camera_focus_key", this.getDefaultFocusMode());
        if (this.focusMode != newMode) {
            WpLogger.logAsVerbose("OCRSettings", "setCameraFocusMode " + newMode);
            this.focusMode = newMode;
            final SharedPreferences.Editor edit = this.preferences.edit();
            edit.putInt("pref_camera_focus_key", this.focusMode);
            edit.apply();
            this.sendNotification(2, newMode);
        }
    }
    
    /**
     * The -1 check runs before anything is written. The id is stored as a string, and load parses
     * it back with Integer.parseInt.
     */
    public void setCameraId(final int cameraId) {
        if (cameraId == -1) {
            WpLogger.logDebug("OCRSettings", "setCameraId - wrong camera id : " + cameraId);
            return;
        }
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putString("pref_camera_id_key", Integer.toString(cameraId));
        edit.apply();
        this.cameraId = cameraId;
    }
    
    /**
     * Reads the stored focus mode and camera id back into the fields.
     */
    public void load() {
        this.focusMode = this.getCameraFocusMode();
        // The current field value is the default when no id is stored.
        this.cameraId = Integer.parseInt(this.preferences.getString("pref_camera_id_key", Integer.toString(this.cameraId)));
    }

    /**
     * 1 when the device has a camera flash, 0 when it has none.
     */
    public int getFlashMode() {
        return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH) ? 1 : 0;
    }

    public boolean isAutoFocusSupported() {
        return this.context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
    }

    public class NotificationHandler extends Handler
    {
        @Override
        public void handleMessage(final Message message) {
            // Messages with any other what are ignored.
            if (message.what == 0) {
                OCRSettings.this.notifyObservers(message.arg1, message.arg2);
            }
        }
    }
    
    public interface OnOCRSettingsChangedObserver
    {
        void onOCRSettingsChanged(final int p0, final int p1);
    }
}
