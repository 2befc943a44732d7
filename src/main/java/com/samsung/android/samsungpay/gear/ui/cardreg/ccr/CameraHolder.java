/*
 * Keeps one android.hardware.Camera for the whole process. The constructor scans the cameras once
 * and records the first back-facing and the first front-facing id. openCamera reconnects the open
 * device when the same id is requested again, and releases it first when a different id is
 * requested. releaseCamera needs an open camera.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.hardware.Camera;

import unnamed.WpLogger;

public class CameraHolder {
    /**
     * Created lazily by getInstance. The static lock object exists only so openCamera can wait on
     * it between open attempts.
     */
    public static CameraHolder instance = null;
    public static final Object lock = new Object();

    public final Camera.CameraInfo[] cameraInfos;
    public int cameraId = -1;
    public final int cameraCount;
    public int backCameraId = -1;
    public int frontCameraId = -1;
    public Camera camera;
    public boolean initFailed = false;

    /**
     * If getCameraInfo throws for some index, the scan stops and initFailed is set. Later indices
     * are then never checked, so the back or front id can stay -1. Facing 0 is the back camera and
     * 1 is the front camera.
     */
    private CameraHolder() {
        cameraCount = Camera.getNumberOfCameras();
        cameraInfos = new Camera.CameraInfo[cameraCount];
        for (int i = 0; i < cameraCount; i++) {
            cameraInfos[i] = new Camera.CameraInfo();
            try {
                Camera.getCameraInfo(i, cameraInfos[i]);
            } catch (RuntimeException e) {
                WpLogger.logDebug("CameraHolder", "Get camera info failed!!");
                initFailed = true;
                break;
            }
            if ((backCameraId == -1) && (cameraInfos[i].facing == 0)) {
                backCameraId = i;
            }
            if ((frontCameraId == -1) && (cameraInfos[i].facing == 1)) {
                frontCameraId = i;
            }
        }
    }

    public static synchronized CameraHolder getInstance() {
        if (instance == null) {
            instance = new CameraHolder();
        }
        return instance;
    }

    /**
     * When the first Camera.open throws, openCamera waits up to 200 ms on lock and tries exactly
     * once more. The wait is inside synchronized(lock) because Object.wait needs that monitor. If
     * both attempts fail, the returned camera is null.
     */
    public synchronized Camera openCamera(int cameraId) {
        if ((camera != null) && (this.cameraId != cameraId)) {
            camera.release();
            camera = null;
            this.cameraId = -1;
        }
        if (camera == null) {
            synchronized (CameraHolder.lock) {
                try {
                    WpLogger.logAsVerbose("CameraHolder", "open camera " + cameraId);
                    camera = Camera.open(cameraId);
                    this.cameraId = cameraId;
                } catch (RuntimeException e) {
                    try {
                        lock.wait(200L);
                        camera = Camera.open(cameraId);
                        this.cameraId = cameraId;
                    } catch (Exception retryError) {
                        WpLogger.logDebug("CameraHolder", "open camera - ERROR : " + retryError);
                    }
                }
            }
        } else {
            try {
                WpLogger.logAsVerbose("CameraHolder", "reconnect camera " + cameraId);
                camera.reconnect();
            } catch (Exception e) {
                WpLogger.logDebug("CameraHolder", "reconnect camera - ERROR : " + e);
            }
        }
        return camera;
    }

    /**
     * Fails the requireTrue check unless a camera is open. Preview is stopped before release.
     * cameraId goes back to -1, so the next openCamera opens the device fresh instead of
     * reconnecting.
     */
    public synchronized void releaseCamera() {
        Util.requireTrue(camera != null);
        camera.stopPreview();
        WpLogger.logAsVerbose("CameraHolder", "mCameraDevice.release();");
        camera.release();
        camera = null;
        cameraId = -1;
    }

    public int getBackCameraId() {
        return backCameraId;
    }

    public boolean isInitFailed() {
        return initFailed;
    }
}
