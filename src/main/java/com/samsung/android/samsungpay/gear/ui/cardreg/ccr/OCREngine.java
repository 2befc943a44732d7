/*
 * Drives a legacy android.hardware.Camera for a card-recognition preview through a table of state
 * objects keyed by integer id and a queue of CeRequest codes. Callers queue work through the
 * schedule methods, and StateMessageHandler hands every state message to whichever state object is
 * current. Opening the camera and starting the preview run on their own threads. They post message
 * 0 or 1 back to the state handler, and failures go through ErrorMessageHandler to the activity's
 * onCameraError. Camera.Parameters are cached in mParameters, edited in place and pushed to the
 * device with setParameters. Surface callbacks record the holder and size that preview start
 * needs.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.samsung.android.samsungpay.gear.R;

import java.io.IOException;
import java.util.List;

import unnamed.DisplayUtils;
import unnamed.Logger2;

/**
 * Acts as the surface callback, to learn when the preview surface exists and its size, and as the
 * settings observer, to apply menu changes to the camera.
 */
public class OCREngine implements SurfaceHolder.Callback, OCRSettings.OnOCRSettingsChangedObserver {
    /**
     * Values of mFocusState, passed to OnFocusStateChangedListener; autoFocusAsync sets
     * FOCUS_MOVING and resetFocusState returns to FOCUS_NONE.
     */
    public static final int FOCUS_MOVING = 1;
    public static final int FOCUS_NONE = 0;
    /**
     * With a limit of 0, the retry branch in openCamera never runs, and a failed open is reported
     * on its first failure.
     */
    private static final int HW_CAMERA_OPENFAIL_LIMIT_FOR_RETRY = 0;
    /**
     * Error codes sent as Message.what to ErrorMessageHandler, which passes them unchanged to the
     * activity's onCameraError.
     */
    private static final int HW_CAMERA_OPEN_FAILED = -1;
    private static final int HW_CAMERA_PREVIEW_FAILED = -2;
    private static final String TAG = "OCREngine";
    /**
     * Static, so it is shared by every engine instance; beginReset sets it, finishReset clears it,
     * and stopEngineSync finishes a reset that is still pending before closing the camera.
     */
    public static boolean sResetPending;
    /**
     * scheduleAutoFocus clears this once it has queued an autofocus request.
     */
    public static boolean mAutoFoucsPendingFlag;
    /**
     * Static result of setCameraDisplayOrientation, in degrees from 0 to 359.
     */
    public static int mDisplayOrientation;
    public Camera mCamera;
    /**
     * Remembered even while no camera is open, so that openCamera can apply it to the parameters
     * of a newly opened device.
     */
    public String mFlashMode;
    /**
     * Cached parameters from getParameters in openCamera; edits build up here and reach the device
     * only on the next setParameters; initCamera sets this back to null.
     */
    public Camera.Parameters mParameters;
    /**
     * Preview size chosen by resetPreviewSize from the sizes the camera supports, in the camera's
     * own orientation rather than the view's.
     */
    public int mPreviewWidth;
    public int mPreviewHeight;
    /**
     * Surface size reported by surfaceChanged; resetPreviewSize fits the preview to it.
     */
    public int mSurfaceViewWidth;
    public int mSurfaceViewHeight;
    public boolean detectEnabled = false;
    public OCRSettings mOcrSettings = null;
    public SurfaceHolder mSurfaceHolder = null;
    /**
     * Cleared on bind, unbind and initCamera.
     */
    public boolean mSurfaceReady = false;
    /**
     * One of the mStateMap values, or null before the first state change; StateMessageHandler
     * forwards every message to it.
     */
    public AbstractCeState mCurrentState = null;
    public CeRequestQueue mQueue = new CeRequestQueue(this);
    public int mFocusState = FOCUS_NONE;
    /**
     * Counts consecutive failed opens; reset to 0 on success, after an open failure is reported,
     * and in initCamera.
     */
    public int mHwCameraOpenFailCount = 0;
    /**
     * Kept so that waitOpenCamera and waitStartPreview can join the worker threads.
     */
    public Thread mOpenCameraThread = null;
    public Thread mThreadForStartPreview = null;
    public final boolean mEnabled;
    public byte[] mPreviewBuffer;
    public OnFocusStateChangedListener mFocusStateListener;
    public OnErrorCallbackListener mErrorListener;
    /**
     * Keys 0 to 4 and 7 are filled in the constructor; ids 5 and 6 have no entry.
     */
    public SparseArray<AbstractCeState> mStateMap;
    public StateMessageHandler mStateMsgHandler;
    public ErrorMessageHandler mErrorHandler;
    public final OCREngineCallback$AutoFocusCallback mAutoFocusCallback;
    public final OCREngineCallback$ErrorCallback mCameraErrorCallback;
    /**
     * Message 1 on this handler makes the activity stop its preview; unbindSurface, autoFocusAsync
     * and beginReset remove a pending message 1, which cancels that stop.
     */
    public MainHandler mHandler;
    public OnRecognitionStateChangedListener mRecognitionListener;
    public OCR mOCR;
    public SurfaceView mSurfaceView;

    /**
     * Builds the state table, reads the settings and the preview view from the activity, and
     * registers as a settings observer, which release undoes with clearObservers.
     */
    public OCREngine(OCR ocr) {
        this.mEnabled = true;
        this.mPreviewBuffer = null;
        this.mFocusStateListener = null;
        this.mErrorListener = null;
        this.mStateMap = new SparseArray<>();
        this.mStateMap.put(0, new CeStateIdle(this, this.mQueue, 0));
        this.mStateMap.put(1, new CeStateInitializing(this, this.mQueue, 1));
        this.mStateMap.put(2, new CeStateInitialized(this, this.mQueue, 2));
        this.mStateMap.put(3, new CeStateStartingPreview(this, this.mQueue, 3));
        this.mStateMap.put(4, new CeStatePreviewing(this, this.mQueue, 4));
        this.mStateMap.put(7, new CeStateShutdown(this, this.mQueue, 7));
        // The three handlers are built with no Looper argument, so they run on the Looper of the
        // thread that builds the engine; that thread must have one.
        this.mStateMsgHandler = new StateMessageHandler();
        this.mErrorHandler = new ErrorMessageHandler();
        this.mAutoFocusCallback = new OCREngineCallback$AutoFocusCallback(this);
        this.mCameraErrorCallback = new OCREngineCallback$ErrorCallback(this);
        this.mHandler = new MainHandler();
        this.mRecognitionListener = null;
        this.mOCR = ocr;
        this.mOcrSettings = this.mOCR.getOcrSettings();
        this.mSurfaceView = (SurfaceView) this.mOCR.findViewById(R.id.camera_preview);
        this.mOcrSettings.addObserver(this);
        // The engine starts in the state with id 0, the CeStateIdle instance.
        changeEngineState(0);
    }

    /**
     * Runs on the state handler's thread when cancelAutoFocus posts it. After the cancel it writes
     * the settings' focus mode back, because autoFocusAsync may have switched the mode in
     * mParameters.
     */
    private void cancelAutoFocusAsync() {
        if (this.mCamera != null) {
            this.mCamera.cancelAutoFocus();
        }
        setFocusParameter(this.mOcrSettings.getCameraFocusMode());
    }

    /**
     * Runs on openCameraThread. Message 0 is posted even when the open failed, because openCamera
     * reports a failure separately through ErrorMessageHandler.
     */
    private void openCameraInBackground() {
        openCamera();
        this.mStateMsgHandler.sendEmptyMessage(0);
    }

    /**
     * Runs on startPreviewThread. On success it posts message 1 to the current state; if
     * startPreview throws, it posts HW_CAMERA_PREVIEW_FAILED instead.
     */
    private void startCameraPreview() {
        Logger2.logDebug("AXLOG", "StartPreview**StartU[" + System.currentTimeMillis() + "]**");
        Logger2.logAsVerbose(TAG, "starting preview...");
        try {
            Logger2.logAsVerbose(TAG, "mCameraDevice.startPreview()");
            this.mCamera.startPreview();
        } catch (Exception e) {
            // Returning here means the state handler never receives message 1 for this attempt.
            this.mErrorHandler.sendEmptyMessage(HW_CAMERA_PREVIEW_FAILED);
            return;
        }
        this.mStateMsgHandler.sendEmptyMessage(1);
        Logger2.logDebug("AXLOG", "StartPreview**EndU[" + System.currentTimeMillis() + "]**");
        Logger2.logDebug("AXLOG", "Total-CameraPreviewLoading**EndU[" + System.currentTimeMillis() + "]**");
        Logger2.logDebug("AXLOG", "Total-Shot2Shot**EndU[" + System.currentTimeMillis() + "]**");
    }

    /**
     * Writes the settings-driven values into mParameters and pushes them in one setParameters
     * call. The focus-mode, mode-3 and stabilization edits are made only when the settings say
     * isCurrentCamera; the extra parameters are written in either case. Nothing happens until
     * openCamera has set both mCamera and mParameters.
     */
    public void applyAllParameters() {
        OCRSettings options = this.mOcrSettings;
        if (this.mParameters != null && this.mCamera != null) {
            if (options.isCurrentCamera()) {
                List<String> supportedFocusModes = this.mParameters.getSupportedFocusModes();
                // If the device lists no mode named by focusModeName(5), the setting itself is
                // lowered to mode 1 before it is written. A null list leaves the setting as it is.
                if (supportedFocusModes != null && !supportedFocusModes.contains(OCRSettings.focusModeName(5))) {
                    options.setCameraFocusMode(1);
                }
                if (CommonFeature.autoFocusModeSwitch) {
                    this.mParameters.set(OCRSettings.modeName(2), OCRSettings.focusModeName(options.getCameraFocusMode()));
                } else {
                    this.mParameters.set(OCRSettings.modeName(2), OCRSettings.focusModeName(options.getCameraFocusMode()));
                }
                this.mParameters.set(OCRSettings.modeName(3), OCRSettings.defaultModeName(0));
                this.mParameters.setVideoStabilization(false);
            }
            // applyExtraParameters needs mParameters to be non-null, which the check above
            // ensures.
            applyExtraParameters();
            // A device that rejects the values throws RuntimeException. The exception is only
            // logged, so mParameters may then hold values the camera never took.
            try {
                this.mCamera.setParameters(this.mParameters);
            } catch (RuntimeException e) {
                Logger2.logDebug(TAG, "Camera setParameters fails : " + e);
            }
        }
    }

    /**
     * Autofocus counts as busy while the engine is in state 3 (CeStateStartingPreview) or while
     * the request at the head of the queue is code 3, the one scheduleStartPreview queues.
     */
    public boolean isAutoFocusBusy() {
        return isInState(3) ? true : this.mQueue.isFirstRequest(3);
    }

    /**
     * Cancels a pending stop-preview message and detaches this engine from the holder, so no
     * further surface events arrive until bindSurface.
     */
    public void unbindSurface() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(1);
        }
        if (this.mSurfaceView != null) {
            SurfaceHolder holder = this.mSurfaceView.getHolder();
            if (holder != null) {
                holder.removeCallback(this);
            }
            this.mSurfaceReady = false;
        }
    }

    /**
     * Looks the preview view up again if it was dropped. It then registers this engine for surface
     * events before the view is made visible, so surfaceCreated can record the holder.
     */
    public void bindSurface() {
        if (this.mSurfaceView == null) {
            this.mSurfaceView = (SurfaceView) this.mOCR.findViewById(R.id.camera_preview);
            this.mSurfaceReady = false;
        }
        SurfaceHolder holder = this.mSurfaceView.getHolder();
        Logger2.logDebug("AXLOG", "surfaceCreate**StartU[" + System.currentTimeMillis() + "]**");
        if (holder != null) {
            holder.addCallback(this);
            // Newer platform versions ignore SURFACE_TYPE_PUSH_BUFFERS.
            holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.mSurfaceView.setVisibility(View.GONE);
        this.mSurfaceView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the camera whose id the settings hold. On success it sets the error callback, caches
     * the parameters, sets the display orientation and reapplies a remembered flash mode. A
     * failure to open, or a null parameter set, is reported as HW_CAMERA_OPEN_FAILED through
     * ErrorMessageHandler. When startEngineAsync calls it, it runs on openCameraThread, so mCamera
     * and mParameters are written off the handler thread.
     */
    public final void openCamera() {
        Logger2.logAsVerbose(TAG, "opening camera device...");
        Logger2.logDebug("AXLOG", "HW Open**StartU[" + System.currentTimeMillis() + "]**");
        try {
            int cameraId = this.mOcrSettings.getCameraId();
            Logger2.logVerbose(TAG, "openCamera - Dual_OFF cameraId: " + cameraId);
            Logger2.logVerbose(TAG, "openCamera - cameraId: " + cameraId);
            this.mCamera = Util.openCamera(this.mOCR, cameraId);
            // The broadcast action differs depending on whether the settings mark the current
            // camera.
            if (this.mOcrSettings.isCurrentCamera()) {
                this.mOCR.sendBroadcast(new Intent("com.sec.android.app.ccr.ACTION_START_BACK_CAMERA"));
            } else {
                this.mOCR.sendBroadcast(new Intent("com.sec.android.app.ccr.ACTION_START_FRONT_CAMERA"));
            }
        } catch (Exception e) {
            this.mHwCameraOpenFailCount += 1;
            // Each nested failure increments the same counter, so the recursive retries stop once
            // the count reaches the limit.
            if (this.mCamera == null && this.mHwCameraOpenFailCount < HW_CAMERA_OPENFAIL_LIMIT_FOR_RETRY) {
                Logger2.logAsVerbose(TAG, "service cannot connect. retry " + this.mHwCameraOpenFailCount);
                openCamera();
            }
            if (this.mCamera != null) {
                return;
            }
            // The counter is reset so that the next open attempt starts with a fresh retry budget.
            if (this.mHwCameraOpenFailCount >= HW_CAMERA_OPENFAIL_LIMIT_FOR_RETRY) {
                Logger2.logDebug(TAG, "service cannot connect. critical exception occured.");
                this.mHwCameraOpenFailCount = 0;
                this.mErrorHandler.sendEmptyMessage(HW_CAMERA_OPEN_FAILED);
            }
            return;
        }
        this.mHwCameraOpenFailCount = 0;
        if (this.mCamera != null) {
            this.mCamera.setErrorCallback(this.mCameraErrorCallback);
            Logger2.logAsVerbose(TAG, "camera device is opened.");
            this.mParameters = this.mCamera.getParameters();
            // A null parameter set is reported like a failed open, but mCamera stays assigned, so
            // closeCamera can still release it.
            if (this.mParameters == null) {
                Logger2.logDebug(TAG, "CameraParameters is null");
                this.mErrorHandler.sendEmptyMessage(HW_CAMERA_OPEN_FAILED);
                return;
            }
            // This must come after mCamera is set, because it reads the camera info only when a
            // device is open.
            setCameraDisplayOrientation();
            // The flash mode goes only into the cached parameters here; it reaches the device with
            // the next setParameters.
            if (!TextUtils.isEmpty(this.mFlashMode)) {
                this.mParameters.setFlashMode(this.mFlashMode);
            }
            Logger2.logDebug("AXLOG", "HW Open**EndU[" + System.currentTimeMillis() + "]**");
            return;
        }
        Logger2.logDebug(TAG, "CameraDevice is null");
        this.mErrorHandler.sendEmptyMessage(HW_CAMERA_OPEN_FAILED);
    }

    public void resetPreviewSize() {
        // Picks the supported size closest to the surface and scales the view so the rotated
        // preview covers the surface. The size is always written to mParameters, but it is pushed
        // to the device only when a camera is open and the engine is outside state 1.
        Logger2.logInfo(TAG, "resetPreviewSize()- WH: " + this.mSurfaceViewWidth + ", " + this.mSurfaceViewHeight);
        if (this.mParameters == null) {
            Logger2.logDebug(TAG, "resetPreviewSize()- mParameters is null");
            return;
        }
        List<Camera.Size> sizeList = this.mParameters.getSupportedPreviewSizes();
        if (sizeList == null) {
            Logger2.logAsVerbose(TAG, "supported preview size is null");
            return;
        }
        this.mParameters.setRecordingHint(false);
        // If no size is found, the previous mPreviewWidth and mPreviewHeight stay in use.
        Camera.Size size = OCRFocusUtil.findOptimalSize(sizeList, this.mSurfaceViewWidth, this.mSurfaceViewHeight);
        if (size != null) {
            this.mPreviewWidth = size.width;
            this.mPreviewHeight = size.height;
        }
        // The preview is rotated, so width is fitted against the preview height and vice versa
        double ratio = Math.max(((double) this.mSurfaceViewWidth) / this.mPreviewHeight, ((double) this.mSurfaceViewHeight) / this.mPreviewWidth);
        // Example: a 1080x2000 surface and a 1920x1080 preview give ratio max(1080/1080,
        // 2000/1920) = 1.0417. The view becomes 1125x2000, so it overflows the width rather than
        // leaving a gap. A 1080x1920 surface gives ratio 1 and a 1080x1920 view.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams((int) (this.mPreviewHeight * ratio), (int) (this.mPreviewWidth * ratio));
        this.mSurfaceView.setLayoutParams(layout);
        this.mParameters.setPreviewSize(this.mPreviewWidth, this.mPreviewHeight);
        if (this.mCamera != null) {
            // While the engine is in state 1 (initializing), the size stays in the cache and goes
            // to the device with a later setParameters.
            if (isInState(1)) {
                Logger2.logDebug(TAG, "resetPreviewSize()- isCurrentState is INITIALIZING");
            } else {
                this.mCamera.setParameters(this.mParameters);
            }
        } else {
            Logger2.logDebug(TAG, "resetPreviewSize()- mCameraDevice is null");
        }
    }

    /**
     * Queues one autofocus request, code 5, unless autofocus is busy (focus state reset to
     * FOCUS_NONE), the settings' focus mode is 0, or a code 5 request is already queued.
     */
    public final void scheduleAutoFocus() {
        if (isAutoFocusBusy()) {
            Logger2.logDebug(TAG, "[EdgeCapture] scheduleAutoFocus is skipped");
            resetFocusState();
        } else if (this.mOcrSettings.getCameraFocusMode() == 0) {
            Logger2.logDebug(TAG, "[EdgeCapture] scheduleAutoFocus - current focus mode is off");
        } else if (isFocusing()) {
            Logger2.logDebug(TAG, "[EdgeCapture] scheduleAutoFocus - focusing");
        } else {
            // Drops any earlier code 5 request so that at most one sits in the queue.
            this.mQueue.removeRequests(5, false);
            this.mQueue.addRequest(CeRequest.obtain(5, null));
            mAutoFoucsPendingFlag = false;
        }
    }

    /**
     * Queues code 7 carrying a CeSettingsParameter, the code that changeParameterSync checks for
     * duplicates and isParameterChangePending looks for.
     */
    public final void scheduleChangeParameter(int paramID, int value) {
        Logger2.logAsVerbose(TAG, "scheduleChangeParameter key=" + paramID + " value=" + value);
        this.mQueue.addRequest(CeRequest.obtain(7, new OCREngineParameter.CeSettingsParameter(paramID, value)));
    }

    /**
     * Queues code 10 with no payload.
     */
    public final void scheduleSetAllParams() {
        Logger2.logAsVerbose(TAG, "scheduleSetAllParams");
        this.mQueue.addRequest(CeRequest.obtain(10, null));
    }

    @Override
    public void onOCRSettingsChanged(int menuId, int modeId) {
        Logger2.logAsVerbose(TAG, "onOCRSettingsChanged menuid=" + menuId + " modeid=" + modeId);
        switch (menuId) {
            case 2:
                applySetting(menuId, modeId);
                return;
            case 3:
                scheduleChangeParameter(menuId, modeId);
                return;
            default:
                return;
        }
    }

    /**
     * Code 0 is the request that isInitializingReady expects at the head of the queue while the
     * engine is in state 1.
     */
    public final void scheduleStartEngine() {
        Logger2.logAsVerbose(TAG, "scheduleStartEngine");
        this.mQueue.addRequest(CeRequest.obtain(0, null));
    }

    /**
     * Code 3 is the request that isAutoFocusBusy and the no-surface path of startPreviewAsync look
     * for.
     */
    public final void scheduleStartPreview() {
        Logger2.logAsVerbose(TAG, "scheduleStartPreview");
        this.mQueue.addRequest(CeRequest.obtain(3, null));
    }

    public void setCameraDisplayOrientation() {
        // Converts the display rotation constant to degrees and subtracts it from the sensor
        // orientation. Example: a sensor at 90 with rotation 1 (90 degrees) gives (90 - 90 + 360)
        // % 360 = 0, and rotation 0 gives 90. With no camera open, info keeps orientation 0, and
        // the static value is still updated.
        int rotationDegrees = DisplayUtils.getDisplay(this.mOCR).getRotation();
        int degrees = 0;
        switch (rotationDegrees) {
            case 1:
                degrees = 90;
                break;
            case 2:
                degrees = 180;
                break;
            case 3:
                degrees = 270;
                break;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        if (this.mCamera != null) {
            Camera.getCameraInfo(this.mOcrSettings.getCameraId(), info);
        }
        mDisplayOrientation = ((info.orientation - degrees) + 360) % 360;
        Logger2.logAsVerbose(TAG, "setCameraDisplayOrientation : mOrientDegree is " + degrees + " rotation " + rotationDegrees + " result " + mDisplayOrientation);
        if (this.mCamera != null) {
            this.mCamera.setDisplayOrientation(mDisplayOrientation);
        }
    }

    /**
     * Writes two string keys into the cached parameters without checking whether the device
     * supports them; they reach the device with the caller's next setParameters.
     */
    public void applyExtraParameters() {
        mParameters.set("phase-af", "on");
        mParameters.set("dynamic-range-control", "on");
    }

    /**
     * While previewing (state 4), the actual cancel is posted to the state handler's thread. If a
     * code 5 request is still queued, message 2 is also sent to the current state, so both paths
     * can run for one call.
     */
    public void cancelAutoFocus() {
        if (this.mCamera == null) {
            Logger2.logDebug(TAG, "cancelAutoFocus - this cmd is skiped because mCameraDevice is null");
            return;
        }
        if (this.mStateMsgHandler != null && isInState(4)) {
            this.mStateMsgHandler.post(() -> cancelAutoFocusAsync());
        }
        if (!isFocusing() || this.mStateMsgHandler == null) {
            return;
        }
        this.mStateMsgHandler.sendEmptyMessage(2);
    }

    /**
     * The mode is stored even when no camera is open, so openCamera can apply it later; with a
     * camera open it is pushed at once.
     */
    public void setFlashParameters(String flashMode) {
        Logger2.logVerbose(TAG, "setFlashParameters. flashMode: " + flashMode);
        this.mFlashMode = flashMode;
        if (this.mCamera != null && this.mParameters != null) {
            this.mParameters.setFlashMode(flashMode);
            this.mCamera.setParameters(this.mParameters);
        }
    }

    /**
     * An id outside 0 to 7 leaves the current state unchanged.
     */
    public void changeEngineState(int nextStateId) {
        if (nextStateId >= 0 && nextStateId <= 7 && (this.mCurrentState = this.mStateMap.get(nextStateId)) != null) {
            Logger2.logAsVerbose(TAG, "changeEngineState => " + nextStateId + "(" + this.mCurrentState.getClass().getSimpleName() + ")");
        }
    }

    /**
     * Writes the focus mode and pushes it at once; does nothing until a camera and its parameters
     * exist.
     */
    public void setFocusParameter(int focusId) {
        if (this.mCamera != null && this.mParameters != null) {
            this.mParameters.set(OCRSettings.modeName(2), OCRSettings.focusModeName(focusId));
            this.mCamera.setParameters(this.mParameters);
            Logger2.logVerbose(TAG, "setFocusParameter : " + OCRSettings.focusModeName(focusId));
        }
    }

    /**
     * A one-shot preview callback is removed by the camera after delivering one frame, so a new
     * callback is registered on every call.
     */
    public void setOneShotPreviewDetect() {
        if (this.detectEnabled) {
            Logger2.logDebug(TAG, "[mycheck]detect 1 : setOCRPreviewDetectStart");
        }
        if (this.mCamera != null) {
            this.mCamera.setOneShotPreviewCallback(new OCREngineCallback$CameraPreviewCallback(this));
        }
    }

    /**
     * Removes the state messages this engine posts (0, 1, 2, 8 and 100, plus 101) and empties the
     * request queue; messages already queued on mHandler and mErrorHandler are left alone.
     */
    public void clearRequest() {
        Logger2.logAsVerbose(TAG, "clearRequest");
        this.mStateMsgHandler.removeMessages(0);
        this.mStateMsgHandler.removeMessages(1);
        this.mStateMsgHandler.removeMessages(2);
        this.mStateMsgHandler.removeMessages(8);
        this.mStateMsgHandler.removeMessages(101);
        this.mStateMsgHandler.removeMessages(100);
        this.mQueue.clearRequests();
    }

    /**
     * Releases the device through CameraHolder and then drops the reference, so startEngineAsync
     * opens a new camera next time. mParameters is kept until initCamera.
     */
    public void closeCamera() {
        if (this.mCamera != null) {
            Logger2.logAsVerbose(TAG, "closeCamera");
            this.mCamera.setPreviewCallback(null);
            CameraHolder.getInstance().releaseCamera();
            this.mCamera.setZoomChangeListener(null);
            this.mCamera.setFaceDetectionListener(null);
            this.mCamera.setErrorCallback(null);
            this.mCamera = null;
        }
    }

    /**
     * Marks focus as moving and cancels a pending stop-preview. The result arrives later through
     * mAutoFocusCallback.
     */
    public void autoFocusAsync() {
        int i = 1;
        Logger2.logAsVerbose(TAG, "doAutoFocusAsync");
        Logger2.logDebug("AXLOG", "Shot2Shot-Autofocus**StartU[" + System.currentTimeMillis() + "]**");
        this.mFocusState = FOCUS_MOVING;
        if (this.mHandler != null) {
            this.mHandler.removeMessages(1);
        }
        // With autoFocusModeSwitch set, the mode written is focusModeName(1) when the activity has
        // focus mode enabled, and focusModeName(5) when it does not.
        if (CommonFeature.autoFocusModeSwitch && this.mParameters != null && this.mCamera != null) {
            Camera.Parameters parameters = this.mParameters;
            String key = OCRSettings.modeName(2);
            if (!this.mOCR.isFocusModeEnabled()) {
                i = 5;
            }
            parameters.set(key, OCRSettings.focusModeName(i));
            this.mCamera.setParameters(this.mParameters);
        }
        try {
            // autoFocus is called only when the activity has focus mode enabled; otherwise
            // mFocusState stays FOCUS_MOVING.
            if (this.mCamera != null && this.mOCR.isFocusModeEnabled()) {
                this.mCamera.autoFocus(this.mAutoFocusCallback);
            }
        } catch (RuntimeException e) {
            Logger2.logAsVerbose(TAG, "autofocus RuntimeException");
        }
    }

    public void resetTouchFocus(int x, int y) {
        // Clears the focus areas and, unless keepFocusModeOnReset is set, returns the focus mode
        // to mode 1, then pushes the change at once.
        if (this.mCamera != null && this.mParameters != null) {
            if (!CommonFeature.keepFocusModeOnReset) {
                this.mParameters.set(OCRSettings.modeName(2), OCRSettings.focusModeName(1));
            }
            this.mParameters.setFocusAreas(null);
            this.mCamera.setParameters(this.mParameters);
        }
    }

    /**
     * Applies one CeSettingsParameter. Key 1 picks an fps range within the configured bounds and
     * sets the shot mode that checkState returns; key 2 sets a focus mode name; other keys change
     * nothing but still lead to a push.
     */
    public void changeParameterSync(Object param) {
        Logger2.logAsVerbose(TAG, "doChangeParameterSync");
        if (this.mCamera == null) {
            Logger2.logWarning(TAG, "returning because mCameraDevice is null!");
        } else if (this.mParameters == null) {
            Logger2.logDebug(TAG, "mParameters is null");
        } else {
            OCREngineParameter.CeSettingsParameter item = (OCREngineParameter.CeSettingsParameter) param;
            switch (item.getKey()) {
                case 1:
                    int[] intRange = OCRFocusUtil.findBestFpsRange(this.mParameters, CommonFeature.previewFpsMin, CommonFeature.previewFpsMax);
                    if (intRange != null) {
                        this.mParameters.setPreviewFpsRange(intRange[0], intRange[1]);
                    }
                    int mode = this.mOCR.getOcrSettings().checkState(item.getValue());
                    Logger2.logVerbose(TAG, "Shot mode : " + mode);
                    this.mParameters.set(OCRSettings.modeName(item.getKey()), mode);
                    break;
                case 2:
                    this.mParameters.set(OCRSettings.modeName(item.getKey()), OCRSettings.focusModeName(item.getValue()));
                    break;
            }
            // When the queue reports another code 7 request, the push is left to that later
            // request, because the cached parameters already carry this change.
            if (!this.mQueue.hasDuplicate(7)) {
                this.mCamera.setParameters(this.mParameters);
            } else {
                Logger2.logDebug(TAG, "parameter will set next operation coming");
            }
        }
    }

    /**
     * Cancels a pending stop-preview message and raises the shared reset flag that finishReset or
     * stopEngineSync clears.
     */
    public void beginReset() {
        if (this.mHandler != null) {
            this.mHandler.removeMessages(1);
        }
        sResetPending = true;
    }

    public void setAllParamsSync() {
        Logger2.logAsVerbose(TAG, "doSetAllParamsSync");
        applyAllParameters();
    }

    /**
     * Expects a CeSecCameraParameter and pushes its key and value at once; it relies on openCamera
     * having cached the parameters whenever mCamera is set.
     */
    public void setParametersSync(Object param) {
        Logger2.logAsVerbose(TAG, "doSetParametersSync");
        if (this.mCamera != null) {
            OCREngineParameter.CeSecCameraParameter item = (OCREngineParameter.CeSecCameraParameter) param;
            this.mParameters.set(item.getKey(), item.getValue());
            this.mCamera.setParameters(this.mParameters);
        }
    }

    /**
     * Clears the focus areas, pushes them, and then restores the settings' focus mode. If no
     * camera or parameters exist, the flag stays raised.
     */
    public void finishReset() {
        if (this.mParameters == null || this.mCamera == null) {
            Logger2.logDebug(TAG, "Parameters or CameraDevice is null");
            return;
        }
        this.mParameters.setFocusAreas(null);
        this.mCamera.setParameters(this.mParameters);
        setFocusParameter(this.mOcrSettings.getCameraFocusMode());
        sResetPending = false;
    }

    /**
     * Moves to state 1 before opening. If a camera is already open, it posts message 0 directly,
     * just as openCameraInBackground does after opening.
     */
    public void startEngineAsync() {
        Logger2.logAsVerbose(TAG, "doStartEngineAsync");
        changeEngineState(1);
        if (this.mCamera != null) {
            Logger2.logDebug(TAG, "camera device is already conntected for some reason (eg. onResume is called twice without calling onPause)");
            Logger2.logDebug(TAG, "skip connecting");
            this.mStateMsgHandler.sendEmptyMessage(0);
            return;
        }
        this.mOpenCameraThread = new Thread(() -> openCameraInBackground());
        this.mOpenCameraThread.setName("openCameraThread");
        this.mOpenCameraThread.start();
    }

    public void notifyFocusStateChanged() {
        if (this.mFocusStateListener != null) {
            this.mFocusStateListener.onFocusStateChanged(this.mFocusState);
        }
    }

    /**
     * Needs both a surface holder and an open camera. Without a holder, the queued code 3 requests
     * are cancelled, because surfaceCreated posts message 100 when a surface appears. Without a
     * camera, it returns and leaves the request in place.
     */
    public void startPreviewAsync() {
        Logger2.logAsVerbose(TAG, "doStartPreviewAsync");
        long startTime = System.currentTimeMillis();
        if (this.mSurfaceHolder == null) {
            Logger2.logVerbose(TAG, "return because mSurfaceHolder is null.");
            CeRequestQueue queue = this.mQueue;
            if (queue != null) {
                queue.cancelRequests(3);
            }
            return;
        }
        if (this.mCamera == null) {
            Logger2.logVerbose(TAG, "return because mCameraDevice is null.");
            return;
        }
        // The preview size must be set before startPreview runs on the worker thread.
        resetPreviewSize();
        try {
            // setPreviewDisplay must come before startPreview. On IOException the camera is
            // closed, the current request is completed and HW_CAMERA_PREVIEW_FAILED is reported.
            this.mCamera.setPreviewDisplay(this.mSurfaceHolder);
        } catch (IOException e) {
            closeCamera();
            this.mQueue.completeRequest();
            this.mErrorHandler.sendEmptyMessage(HW_CAMERA_PREVIEW_FAILED);
            return;
        }
        this.mThreadForStartPreview = new Thread(() -> startCameraPreview());
        this.mThreadForStartPreview.setName("startPreviewThread");
        this.mThreadForStartPreview.start();
        // The state becomes 3 as soon as the thread starts; message 1 from that thread marks the
        // preview as running.
        changeEngineState(3);
        long endTime = System.currentTimeMillis();
        Logger2.logDebug("AXLOG", "PrepareStartPreview-End**End[" + endTime + "]**[" + (endTime - startTime) + "]**[]**");
    }

    /**
     * Blocks the caller until openCameraThread ends; does nothing if that thread was never
     * started. An interrupt is only logged.
     */
    public void waitOpenCamera() {
        try {
            if (this.mOpenCameraThread != null) {
                this.mOpenCameraThread.join();
            }
        } catch (InterruptedException e) {
            Logger2.logWarning("AXLOG", e.getMessage());
        }
    }

    /**
     * Moves to state 4 without touching the camera.
     */
    public void startPreviewDummySync() {
        Logger2.logAsVerbose(TAG, "doStartPreviewDummySync");
        changeEngineState(4);
    }

    /**
     * Blocks the caller until startPreviewThread ends; does nothing if that thread was never
     * started. An interrupt is only logged.
     */
    public void waitStartPreview() {
        try {
            if (this.mThreadForStartPreview != null) {
                this.mThreadForStartPreview.join();
            }
        } catch (InterruptedException e) {
            Logger2.logWarning("AXLOG", e.getMessage());
        }
    }

    /**
     * finishReset runs first because it needs the camera still open; the engine then returns to
     * the idle state 0.
     */
    public void stopEngineSync() {
        Logger2.logAsVerbose(TAG, "doStopEngineSync");
        if (sResetPending) {
            finishReset();
        }
        closeCamera();
        changeEngineState(0);
    }

    /**
     * Moves to state 2 without touching the camera.
     */
    public void stopPreviewDummySync() {
        Logger2.logAsVerbose(TAG, "doStopPreviewDummySync");
        changeEngineState(2);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger2.logAsVerbose(TAG, "surfaceChanged w=" + width + " h=" + height);
        Logger2.logDebug("AXLOG", "surfaceCreate**EndU[" + System.currentTimeMillis() + "]**");
        if (this.mSurfaceViewWidth == width && this.mSurfaceViewHeight == height) {
            return;
        }
        this.mSurfaceViewWidth = width;
        this.mSurfaceViewHeight = height;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger2.logAsVerbose(TAG, "surfaceCreated");
        this.mSurfaceHolder = holder;
        this.mStateMsgHandler.sendEmptyMessage(100);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.logAsVerbose(TAG, "surfaceDestroyed");
        if (isInState(3) || isInState(4)) {
            stopPreviewSync();
            this.mSurfaceHolder = null;
        }
    }

    /**
     * Stops the preview if a camera is open and moves to state 2 (initialized) either way.
     */
    public void stopPreviewSync() {
        Logger2.logAsVerbose(TAG, "doStopPreviewSync");
        long startTime = System.currentTimeMillis();
        if (this.mCamera != null) {
            this.mCamera.stopPreview();
        }
        changeEngineState(2);
        long endTime = System.currentTimeMillis();
        Logger2.logDebug("AXLOG", "StopPreview**End[" + endTime + "]**[" + (endTime - startTime) + "]**[]**");
    }

    /**
     * Opens the camera with the given id; the id is stored in the settings first, since openCamera
     * reads it from there.
     */
    public final void openCamera(int cameraId) {
        this.mOcrSettings.setCameraId(cameraId);
        openCamera();
    }

    /**
     * Releases the camera held by CameraHolder, if closeCamera did not already.
     */
    public void releaseCamera() {
        if (CameraHolder.getInstance().camera != null) {
            CameraHolder.getInstance().releaseCamera();
        }
    }

    /**
     * Starts a camera open afresh: no parameters of the last device and no failed opens counted.
     */
    public void initCamera() {
        // With mParameters null, resetPreviewSize and the parameter setters do nothing until
        // openCamera fetches new parameters.
        this.mParameters = null;
        this.mHwCameraOpenFailCount = 0;
        this.mSurfaceReady = false;
    }

    /**
     * Drops the queued requests and pending state messages, closes the camera and stops observing
     * the settings.
     */
    public void release() {
        // Queued requests and pending state messages are dropped before the camera is closed, so
        // none of them runs after the release.
        clearRequest();
        closeCamera();
        releaseCamera();
        this.mOcrSettings.clearObservers();
    }

    /**
     * The ids match the keys of mStateMap.
     */
    public final int getCurrentStateId() {
        return getCurrentState().getStateId();
    }

    public int getFocusState() {
        return this.mFocusState;
    }

    public boolean isEnabled() {
        return true;
    }

    public CeRequestQueue getRequestQueue() {
        return this.mQueue;
    }

    public SurfaceView getSurfaceView() {
        return this.mSurfaceView;
    }

    public int getSurfaceViewHeight() {
        return this.mSurfaceViewHeight;
    }

    public int getSurfaceViewWidth() {
        return this.mSurfaceViewWidth;
    }

    /**
     * True while any code 5 request, the one scheduleAutoFocus queues, is in the queue.
     */
    public boolean isFocusing() {
        return this.mQueue.containsRequest(5);
    }

    public boolean isInState(int stateId) {
        return getCurrentStateId() == stateId;
    }

    public boolean isOcrFlagEnabled() {
        return this.mOCR.ocrFlag;
    }

    /**
     * True while a code 7 request from scheduleChangeParameter is queued.
     */
    public boolean isParameterChangePending() {
        return getRequestQueue().containsRequest(7);
    }

    public boolean isPreviewing() {
        return isInState(4);
    }

    /**
     * True while the engine is in state 1 and the request at the head of the queue is code 0, the
     * one scheduleStartEngine queues.
     */
    public boolean isInitializingReady() {
        return isInState(1) && this.mQueue.isFirstRequest(0);
    }

    public boolean isResetPending() {
        return sResetPending;
    }

    public void resetFocusState() {
        this.mFocusState = FOCUS_NONE;
    }

    public final void setErrorListener(OnErrorCallbackListener listener) {
        this.mErrorListener = listener;
    }

    public final void setFocusStateListener(OnFocusStateChangedListener listener) {
        this.mFocusStateListener = listener;
    }

    public final void setRecognitionListener(OnRecognitionStateChangedListener listener) {
        this.mRecognitionListener = listener;
    }

    /**
     * Applies the setting at once on the calling thread, bypassing the request queue.
     */
    public void applySetting(int selectedSettingMenuId, int selectedSettingModeId) {
        changeParameterSync(new OCREngineParameter.CeSettingsParameter(selectedSettingMenuId, selectedSettingModeId));
    }

    public void notifyOCRFail() {
        this.mOCR.showValidationFailMessage();
    }

    /**
     * Delivers message 8 to whichever state is current after delay milliseconds; clearRequest
     * removes it if it is still pending.
     */
    public final void sendDelayedMessage(int delay) {
        this.mStateMsgHandler.sendEmptyMessageDelayed(8, delay);
    }

    public Camera getCamera() {
        return this.mCamera;
    }

    public int getDisplayOrientation() {
        return mDisplayOrientation;
    }

    public int getPreviewHeight() {
        return this.mPreviewHeight;
    }

    public int getPreviewWidth() {
        return this.mPreviewWidth;
    }

    public AbstractCeState getCurrentState() {
        return this.mCurrentState;
    }

    public interface OnRecognitionStateChangedListener {
        void onRecognitionStateChanged();
    }

    /**
     * Handles only message 1, which asks the activity to stop its preview; all other messages are
     * only logged.
     */
    public class MainHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logger2.logAsVerbose(OCREngine.TAG, "handleMessage : " + msg.what);
            if (msg.what == 1) {
                OCREngine.this.mOCR.stopPreview();
            }
        }
    }

    /**
     * Passes each error code, one of the negative HW_CAMERA constants, to the activity.
     */
    public class ErrorMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logger2.logDebug(OCREngine.TAG, "ErrorMessageHandler.handleMessage (" + msg.what + ")");
            OCREngine.this.mOCR.onCameraError(msg.what);
        }
    }

    /**
     * Reads mCurrentState when the message is delivered rather than when it was posted, so a
     * message is handled by whichever state is current by then.
     */
    public class StateMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Logger2.logAsVerbose(OCREngine.TAG, "got message..." + msg);
            AbstractCeState state = OCREngine.this.mCurrentState;
            if (state == null) {
                return;
            }
            state.handleMessage(msg);
        }
    }

    public interface OnErrorCallbackListener {
        void onError(int error);
    }

    /**
     * Receives the FOCUS_NONE or FOCUS_MOVING value from notifyFocusStateChanged.
     */
    public interface OnFocusStateChangedListener {
        void onFocusStateChanged(int focusState);
    }
}
