/*
 * Runs the camera screen that reads a payment card from live preview frames, linking the activity
 * lifecycle, a camera wrapper (OCREngine) and a native recognizer (OcrEngine). On resume it binds
 * the surface and schedules engine start and preview; when the window gains focus it measures the
 * on-screen card guide and either starts a one-shot preview detect or restarts the detect timer.
 * Each recognition callback spawns a worker thread that takes recognizeLock, scales the guide rect
 * into preview pixels and calls the native recognizer on the shared preview buffer. A hit posts
 * messages to mainHandler and moves m_nRecogState to 3, so later passes stop. onPause joins that
 * thread and stops the engine, and onDestroy wipes the frame and the result buffers.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.RuntimePermission;
import com.samsung.android.samsungpay.gear.ui.SpayBaseActivity;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.ocr.DimView;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.ocr.PreviewBackground;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.OcrEngine;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.Result;

import java.util.Arrays;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import unnamed.FeatureFlags;
import unnamed.AppFeatureLog;
import unnamed.ActivityUtil;
import unnamed.HapticFeedback;
import unnamed.SDialog;
import unnamed.LocalBroadcastHelper;
import unnamed.SpayCommonUtils;
import unnamed.WpLogger;
import unnamed.DebugConfig;

public class OCRBase extends SpayBaseActivity implements OCREngine.OnFocusStateChangedListener, OCREngine.OnErrorCallbackListener, OCREngine.OnRecognitionStateChangedListener {
    public static final String TAG = "OCRBase";
    /**
     * Static count shared by all instances; onDestroy lowers it by one (never below zero) and
     * destroys the native engine only when it is exactly 1 at that point.
     */
    public static int nInstanceCount;
    /**
     * Card guide rectangle in pixels of the sub_layout view, filled in onWindowFocusChanged; while
     * all four are 0, recognizePreviewData refuses to run.
     */
    public int guideLeft = 0;
    public int guideTop = 0;
    public int guideRight = 0;
    public int guideBottom = 0;
    public SDialog previewHelper;
    public MainHandler mainHandler;
    public long startTime;
    public boolean bFlashOn;
    public final Lock recognizeLock = new ReentrantLock();
    /**
     * Number of pending acquires on recognizeLock, kept only for logging.
     */
    public int recognizeLockCount = 0;
    public boolean m_bDestroyed = false;
    public boolean m_bDetectPreviewEnable = false;
    public boolean m_bDetectPrev = false;
    public boolean m_bItemSelected = false;
    public int m_nRetrySendCount = 0;
    public boolean m_bInit = false;
    public Thread m_PreviewRecogThread = null;
    /**
     * Screen state read by isRecognitionActive: onPause and onResume set 0, onWindowFocusChanged
     * sets 2 when starting a one-shot detect, and the worker sets 1 after a pass.
     */
    public int m_nState = 0;
    /**
     * Recognition pass state: 1 idle, 2 a worker is running, 3 a card was read; the worker skips
     * its pass in states 2 and 3.
     */
    public int m_nRecogState = 1;
    /**
     * Tracks window focus; recognition is treated as inactive while the window is unfocused.
     */
    public boolean m_bWindowFocused = true;
    public Result result = new Result();
    public LinearLayout cardLayout = null;
    public PreviewBackground previewBackground = null;
    public DimView dimView = null;
    public TextView titleText = null;
    public TextView subText = null;
    public TextView hintText = null;
    public TextView statusText = null;
    public TextView detailText = null;
    public TextView bottomText = null;
    public ImageView cardGuideView = null;
    public Button flashButton = null;
    /**
     * Left and top of the card guide relative to sub_layout, created lazily on the first focus
     * gain.
     */
    public int[] m_MainPosition = null;
    public char[] m_OCRData = null;
    public String m_ocrString = null;
    public boolean m_bSkipRecog = false;
    public HapticFeedback m_singleOverlay = null;
    public Handler m_hdDetectCheck = new Handler();
    public RelativeLayout subLayout = null;
    public OCREngine ocrEngine = null;
    public OCRSettings settings = null;
    public boolean m_bRTL = false;
    /**
     * Set when onResume finds the keyguard locked; cleared on the next focus gain.
     */
    public boolean m_bOnResumePending = false;
    public BroadcastReceiver killReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null) {
                String action = intent.getAction();
                // A system exit finishes with result code 1002; the kill-OCR action finishes
                // without setting a result.
                if (action.equals("system.exit")) {
                    OCRBase.this.setResult(1002);
                    WpLogger.logInfo(OCRBase.TAG, "killed by event");
                    OCRBase.this.finish();
                } else if (action.equals("com.samsung.android.samsungpay.gear.action.KILL_OCR")) {
                    WpLogger.logInfo(OCRBase.TAG, "killed by event");
                    OCRBase.this.finish();
                }
            }
        }
    };
    public Handler overheatHandler = new Handler() {

        @Override // android.os.Handler
        public void handleMessage(Message message) {
            // Only message 12 is acted on; any other message is ignored.
            if (message.what == 12) {
                WpLogger.logVerbose(OCRBase.TAG, "Overheat popup timer is expired. finish.");
                OCRBase.this.finish();
            }
        }
    };

    /**
     * Adds up getLeft() while walking up the parents until ancestorView is reached. For example, left 20
     * inside a parent at left 30 inside ancestorView gives 50. ancestorView must be an ancestor, otherwise the
     * walk passes the root, whose parent is not a View, and the cast throws.
     */
    public final int getLeftRelativeTo(View view, View ancestorView) {
        if (Objects.equals(view.getParent(), ancestorView)) {
            return view.getLeft();
        }
        return getLeftRelativeTo((View) view.getParent(), ancestorView) + view.getLeft();
    }

    /**
     * Same walk as getLeftRelativeTo, adding getTop() instead, with the same rule that
     * ancestorView must be an ancestor.
     */
    public final int getTopRelativeTo(View view, View ancestorView) {
        if (Objects.equals(view.getParent(), ancestorView)) {
            return view.getTop();
        }
        return getTopRelativeTo((View) view.getParent(), ancestorView) + view.getTop();
    }

    /**
     * Returns false when the keyguard service is unavailable, so a missing service never blocks
     * resume.
     */
    public boolean isKeyguardLocked() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService("keyguard");
        if (keyguardManager != null) {
            WpLogger.logAsVerbose(TAG, "kgm.isKeyguardLocked()=" + keyguardManager.isKeyguardLocked());
        }
        if (keyguardManager == null || !keyguardManager.isKeyguardLocked()) {
            return false;
        }
        return true;
    }

    public final boolean isRecognitionActive() {
        // True only with focus and a state other than 0 (paused/resumed idle) and 2 (one-shot
        // detect already started); state 1 after a finished pass qualifies.
        return this.m_bWindowFocused && (getState() != 2 && getState() != 0);
    }

    public final void onFinishRecognition() {
        WpLogger.logVerbose(TAG, "onFinishRecognitionThread");
        // State 3 makes any later recognition callback skip its pass.
        this.m_nRecogState = 3;
        Message obtain = Message.obtain();
        obtain.what = 5;
        MainHandler handler = this.mainHandler;
        if (handler != null) {
            // Message 5 is posted after a one-second delay; onPause removes it if the screen
            // leaves first.
            handler.sendMessageDelayed(obtain, 1000);
        }
    }

    public final void sendStopAppInAppBroadcast() {
        sendBroadcast(new Intent("intent.stop.app-in-app"));
    }

    /**
     * Calls must pair: the release branch unlocks a ReentrantLock, which throws
     * IllegalMonitorStateException if the calling thread does not hold it, so acquire and release
     * must run on the same thread.
     */
    public final void setRecognizeLock(boolean acquire) {
        if (acquire) {
            this.recognizeLockCount++;
            if (DebugConfig.ENABLED) {
                WpLogger.logAsVerbose(TAG, "[OCR] [Recognition] Set RecognizeLock[" + this.recognizeLockCount + "] ++");
            }
            this.recognizeLock.lock();
        } else {
            if (DebugConfig.ENABLED) {
                WpLogger.logAsVerbose(TAG, "[OCR] [Recognition] Set RecognizeLock[" + this.recognizeLockCount + "] --");
            }
            this.recognizeLockCount--;
            this.recognizeLock.unlock();
        }
    }

    /**
     * Synchronized on the activity, so two workers never run the native recognizer at the same
     * time; it writes into the shared result object.
     */
    public final synchronized boolean recognizePreviewData(byte[] previewData) {
        RelativeLayout relativeLayout = this.subLayout;
        boolean recognized = false;
        if (relativeLayout == null) {
            WpLogger.logDebug(TAG, "[OCR] [Recognition]ocrRecognizePreviewData : mSubMain is null => skip recognition !!");
            return false;
        }
        OCREngine oCREngine = this.ocrEngine;
        if (oCREngine == null) {
            WpLogger.logDebug(TAG, "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine is null => skip recognition !!");
            return false;
        } else if (oCREngine.mPreviewBuffer == null) {
            WpLogger.logDebug(TAG, "[OCR] [Recognition]ocrRecognizePreviewData : mOCREngine.mPreviewData is null");
            return false;
        } else {
            // Preview width and height are used crossed against the surface view: scaleX is
            // preview height over surface width and scaleY is preview width over surface height.
            // For a 1920x1080 preview on a 540x960 surface both scales are 2, so a guide left of
            // 100 becomes 200 in preview pixels.
            int y = oCREngine.getPreviewWidth();
            int x = this.ocrEngine.getPreviewHeight();
            float scaleX = ((float) x) / ((float) this.ocrEngine.getSurfaceViewWidth());
            float scaleY = ((float) y) / ((float) this.ocrEngine.getSurfaceViewHeight());
            int left = (int) (((float) this.guideLeft) * scaleX);
            int top = (int) (((float) this.guideTop) * scaleY);
            int right = (int) (((float) this.guideRight) * scaleX);
            int bottom = (int) (((float) this.guideBottom) * scaleY);
            // A 270-degree display orientation means the front (reversed) camera
            OcrEngine.setReverseCamera(this.ocrEngine.getDisplayOrientation() == 270);
            // The rect stays all zero until onWindowFocusChanged has measured the guide, so frames
            // arriving before then are skipped.
            if (left == 0 && top == 0 && right == 0 && bottom == 0) {
                WpLogger.logDebug(TAG, "[OCR] [Recognition]ocrRecognizePreviewData : guide rect =[0,0,0,0] so can't start RecognizeCardPreview");
                return false;
            }
            // A nonzero return means a card was read into result. Zero means no card in this
            // frame, and the caller restarts the detect timer.
            int RecognizeCardPreview = OcrEngine.RecognizeCardPreview(previewData, left, top, right, bottom, y, x, this.result);
            WpLogger.logAsVerbose(TAG, "Quram. OcrEngine.RecognizeCardPreview : " + RecognizeCardPreview);
            if (RecognizeCardPreview != 0) {
                // Logs elapsed seconds since startTime as the time to recognition.
                AppFeatureLog.insertLog(this, "AOPT", (System.currentTimeMillis() - this.startTime) / 1000);
                WpLogger.logVerbose(TAG, "Quram. success recognization");
                MainHandler handler = this.mainHandler;
                if (handler != null) {
                    // Marks the result as read so onResume can resend the completion messages if
                    // the screen is resumed again.
                    this.m_bItemSelected = true;
                    // Message 7 is sent before 6, and the same order is used in onResume.
                    handler.sendEmptyMessage(7);
                    this.mainHandler.sendEmptyMessage(6);
                }
                recognized = true;
            }
            return recognized;
        }
    }

    public void setDetectPreviewEnable(boolean enable) {
        // Preview detect can only be enabled when the feature flag allows it; otherwise the flag
        // is forced off.
        if (CommonFeature.SUPPORT_PREVIEW_DETECT) {
            this.m_bDetectPreviewEnable = enable;
        } else {
            this.m_bDetectPreviewEnable = false;
        }
    }

    /**
     * Zeroes every buffer of the result object in place, then replaces m_OCRData with an empty
     * array; result must be non-null, which onDestroy checks before calling.
     */
    public void clearRecognitionResult() {
        Result result = this.result;
        result.rotateAngle = 0;
        Arrays.fill(result.lineType, (byte) 0);
        int i = 0;
        while (true) {
            Result result2 = this.result;
            char[][] cArr = result2.lineText;
            if (i < cArr.length) {
                Arrays.fill(cArr[i], (char) 0);
                i++;
            } else {
                Arrays.fill(result2.lineOriginalPos, 0);
                SpayCommonUtils.clearChars(this.m_OCRData);
                this.m_OCRData = "".toCharArray();
                return;
            }
        }
    }

    /**
     * Registers this activity as the focus, error and recognition listener of the engine; does
     * nothing when the engine is absent.
     */
    public final void detachEngineListeners() {
        OCREngine oCREngine = this.ocrEngine;
        if (oCREngine != null) {
            oCREngine.setFocusStateListener(this);
            this.ocrEngine.setErrorListener(this);
            this.ocrEngine.setRecognitionListener(this);
        }
    }

    public int getState() {
        return this.m_nState;
    }

    @Override
    public void onRecognitionStateChanged() {
        if (DebugConfig.ENABLED) {
            WpLogger.logVerbose(TAG, "[OCR] [Recognition] onRecognitionStateChanged:");
        }
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                if (DebugConfig.ENABLED) {
                    WpLogger.logVerbose(OCRBase.TAG, "[OCR] [Recognition] previewRecogThread +++");
                }
                int i = OCRBase.this.m_nRecogState;
                // Passes already running or already finished are skipped without touching the lock
                // or state.
                if (i == 2) {
                    WpLogger.logDebug(OCRBase.TAG, "[OCR] [Recognition] error!! now processing....");
                } else if (i == 3) {
                    WpLogger.logDebug(OCRBase.TAG, "[OCR] [Recognition] error!! already recognized!");
                } else {
                    // The lock is held across the recognition call and released before the
                    // follow-up step, so onFinishRecognition or the timer restart runs outside it.
                    OCRBase.this.setRecognizeLock(true);
                    OCRBase.this.m_nRecogState = 2;
                    if (DebugConfig.ENABLED) {
                        WpLogger.logDebug(OCRBase.TAG, "[mycheck]detect 3 : ocrRecognizePreviewData ++");
                    }
                    boolean recognizePreviewData = OCRBase.this.recognizePreviewData(OCRBase.this.ocrEngine.mPreviewBuffer);
                    if (DebugConfig.ENABLED) {
                        WpLogger.logDebug(OCRBase.TAG, "[mycheck]detect 4 : ocrRecognizePreviewData --");
                    }
                    // Returning to idle and setting screen state 1 makes isRecognitionActive true
                    // again for the next focus check.
                    OCRBase.this.m_nRecogState = 1;
                    if (DebugConfig.ENABLED) {
                        WpLogger.logDebug(OCRBase.TAG, "[OCR] [Recognition] previewRecogThread: recog skip /recog_completed = " + recognizePreviewData);
                    }
                    OCRBase.this.setState(1);
                    OCRBase.this.setRecognizeLock(false);
                    // On success the flow stops at state 3; on a miss the detect timer is
                    // restarted so another frame is tried.
                    if (recognizePreviewData) {
                        OCRBase.this.onFinishRecognition();
                    } else {
                        OCRBase.this.restartDetectTimer();
                    }
                    if (DebugConfig.ENABLED) {
                        WpLogger.logVerbose(OCRBase.TAG, "[OCR] [Recognition] previewRecogThread ---");
                    }
                }
            }
        });
        this.m_PreviewRecogThread = thread;
        thread.setName("previewRecogThread");
        this.m_PreviewRecogThread.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        WpLogger.logInfo(TAG, "onActivityResult is called");
        // Only request code 100 with data is forwarded, as RESULT_OK, and only when NFC card
        // entry is enabled.
        if (FeatureFlags.isEnabled("F_CARD_ENTRY_MODE_NFC") && requestCode == 100 && intent != null) {
            setResult(RESULT_OK, intent);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onDestroy() {
        WpLogger.logAsVerbose(TAG, "[OCR] onDestroy (" + nInstanceCount + ")");
        // Views are unbound before the engine is released and references are dropped.
        Util.unbindView(getWindow().getDecorView());
        RelativeLayout relativeLayout = this.subLayout;
        if (relativeLayout != null) {
            Util.unbindView(relativeLayout);
            this.subLayout.removeAllViews();
            this.subLayout = null;
        }
        this.m_bDestroyed = true;
        OCREngine oCREngine = this.ocrEngine;
        if (oCREngine != null) {
            oCREngine.release();
            if (this.ocrEngine.mPreviewBuffer != null) {
                // Wipe the captured card frame before dropping it
                int i = 0;
                while (true) {
                    byte[] previewBuffer = this.ocrEngine.mPreviewBuffer;
                    if (i >= previewBuffer.length) {
                        break;
                    }
                    previewBuffer[i] = 0;
                    i++;
                }
            }
            // The buffer reference is dropped even when it was already null, after release() has
            // run.
            this.ocrEngine.mPreviewBuffer = null;
        }
        this.ocrEngine = null;
        this.mainHandler = null;
        // Nulling the handlers makes every later timer or message call in this class a no-op,
        // since each checks mainHandler for null.
        this.overheatHandler = null;
        if (this.m_PreviewRecogThread != null) {
            this.m_PreviewRecogThread = null;
        }
        PreviewBackground background = this.previewBackground;
        if (background != null) {
            background.clearFrame();
            this.previewBackground = null;
        }
        if (this.dimView != null) {
            this.dimView = null;
        }
        if (this.hintText != null) {
            this.hintText = null;
        }
        if (this.statusText != null) {
            this.statusText = null;
        }
        if (this.detailText != null) {
            this.detailText = null;
        }
        if (this.m_MainPosition != null) {
            this.m_MainPosition = null;
        }
        if (this.result != null) {
            clearRecognitionResult();
            this.result = null;
        }
        if (this.m_singleOverlay != null) {
            this.m_singleOverlay = null;
        }
        // The native engine is shared by all instances and is destroyed only by the last one,
        // checked before the count is lowered.
        if (nInstanceCount == 1) {
            OcrEngine.DestroyEngine();
        }
        OCRSettings settings = this.settings;
        if (settings != null) {
            settings.release();
            this.settings = null;
        }
        int count = nInstanceCount;
        if (count >= 1) {
            nInstanceCount = count - 1;
        }
        // Unregistered last so a kill broadcast can still finish the screen during teardown.
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(this.killReceiver);
        super.onDestroy();
    }

    @Override
    public void onError(int error) {
        WpLogger.logDebug(TAG, "onErrorCallback [Error code: " + error + "]");
        // Error code 0 is ignored; any other code posts message 4 at once.
        if (error != 0) {
            MainHandler handler = this.mainHandler;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(4, 0);
            }
        }
    }

    @Override
    public void onFocusStateChanged(int focusState) {
        WpLogger.logAsVerbose(TAG, "[OCR] onFocusStateChanged : " + focusState);
        // After onDestroy, focus callbacks are ignored entirely.
        if (!this.m_bDestroyed) {
            // Idle state is only logged here; the focus handling below still runs.
            if (getState() == 0) {
                WpLogger.logAsVerbose(TAG, "[OCR] onFocusStateChanged : OCR state is idle => skip");
            }
            // Focus state 0 completes a pending engine reset and turns preview detect off; onPause
            // calls this with 0 for that reason.
            if (focusState == 0) {
                OCREngine oCREngine = this.ocrEngine;
                if (oCREngine != null && oCREngine.isResetPending()) {
                    this.ocrEngine.finishReset();
                }
                setDetectPreviewEnable(false);
            }
            // Focus state 3 restarts the detect timer so a new preview frame is tried.
            if (focusState == 3) {
                restartDetectTimer();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so onResume reads the component of the newest launch.
        setIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        WpLogger.logAsVerbose(TAG, "Selected itemId = " + itemId);
        // Only this one item id is handled here; all others go to the superclass.
        if (itemId != 16908332) {
            return super.onOptionsItemSelected(menuItem);
        }
        try {
            Intent intent = new Intent();
            // Returns RESULT_CANCELED with an extra telling the caller the action bar item closed
            // the screen.
            intent.putExtra("OCR_ACTIONBAR_HOME_KEY_PRESSED", true);
            setResult(RESULT_CANCELED, intent);
            finish();
        } catch (IllegalStateException e) {
            WpLogger.logDebug(TAG, "[onOptionsItemSelected()] IllegalStateException !!!");
            e.printStackTrace();
            // If finish() throws IllegalStateException, the superclass finish is tried directly.
            super.finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        WpLogger.logAsVerbose(TAG, "[OCR] onPause");
        MainHandler handler = this.mainHandler;
        if (handler != null) {
            // Removes every queued screen message; message 2 is left to stopDetectTimer below.
            handler.removeMessages(0);
            this.mainHandler.removeMessages(1);
            this.mainHandler.removeMessages(3);
            this.mainHandler.removeMessages(4);
            this.mainHandler.removeMessages(5);
            this.mainHandler.removeMessages(6);
            this.mainHandler.removeMessages(7);
            this.mainHandler.removeMessages(8);
            this.mainHandler.removeMessages(9);
            this.mainHandler.removeMessages(12);
        }
        // State 0 makes isRecognitionActive false for the rest of the pause.
        setState(0);
        stopDetectTimer();
        Window window = getWindow();
        if (window.getDecorView() != null) {
            // onResume adds this flag.
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        WpLogger.logDebug(TAG, "waitForPrevRecognizeThread+++" + this.m_PreviewRecogThread);
        // Blocks the calling thread until the last worker finishes, so no pass reads the preview
        // buffer while the engine is being stopped.
        stopRecognitionThread();
        WpLogger.logDebug(TAG, "waitForPrevRecognizeThread---" + this.m_PreviewRecogThread);
        OCREngine oCREngine = this.ocrEngine;
        if (oCREngine != null) {
            // Waits for any pending camera open and preview start to finish before they are
            // stopped.
            oCREngine.waitOpenCamera();
            this.ocrEngine.waitStartPreview();
        }
        onFocusStateChanged(0);
        if (this.ocrEngine != null) {
            int engineState = this.ocrEngine.getCurrentStateId();
            // The engine is moved to state 7 first; when it was not in state 0, preview and engine
            // are stopped synchronously, queued requests cleared and state 7 set again.
            this.ocrEngine.changeEngineState(7);
            if (engineState != 0) {
                this.ocrEngine.stopPreviewSync();
                this.ocrEngine.stopEngineSync();
                this.ocrEngine.clearRequest();
                this.ocrEngine.changeEngineState(7);
            }
            this.ocrEngine.unbindSurface();
        }
        TextView textView = this.hintText;
        if (textView != null) {
            textView.setText("");
        }
        TextView statusView = this.statusText;
        if (statusView != null) {
            statusView.setText("");
        }
        TextView detailView = this.detailText;
        if (detailView != null) {
            detailView.setText("");
        }
        Button button = this.flashButton;
        if (button != null) {
            // The flash button stays unclickable until other code enables it again.
            button.setClickable(false);
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        WpLogger.logAsVerbose(TAG, "[OCR] onRestoreInstanceState");
        super.onRestoreInstanceState(bundle);
    }

    @Override
    public void onResume() {
        SpayCommonUtils.logBigDataEvent("151");
        if (!RuntimePermission.hasAllPermissions(this, RuntimePermission.cameraPermissions)) {
            finish();
        }
        WpLogger.logVerbose("VerificationLog", "OnResume");
        WpLogger.logAsVerbose(TAG, "[OCR] onResume");
        ActivityUtil.onResumeActivity(this);
        // A card read before the pause has its completion messages and finish step resent, since
        // onPause removed them.
        if (this.m_bItemSelected) {
            MainHandler handler = this.mainHandler;
            if (handler != null) {
                handler.sendEmptyMessage(7);
                this.mainHandler.sendEmptyMessage(6);
                onFinishRecognition();
            }
        }
        boolean isRtl = false;
        // Layout direction 1 is right-to-left.
        if (getResources().getConfiguration().getLayoutDirection() == 1) {
            isRtl = true;
        }
        this.m_bRTL = isRtl;
        restartOverheatTimer();
        sendBroadcast(new Intent("com.sec.android.app.voicerecorder.rec_save"));
        // Resets the screen state so the first focus gain restarts the detect timer instead of
        // running a one-shot detect.
        setState(0);
        Intent intent = super.getIntent();
        String className = intent.getComponent().getClassName();
        if (className.equals(getClass().getName())) {
            WpLogger.logAsVerbose(TAG,
                    "[OCR] onResume:intentClass.equals(getClass().getName() : " + intent.getComponent().getPackageName() + "," + className);
        } else {
            WpLogger.logAsVerbose(TAG, "[OCR] onResume:intent Class = " + className);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        OCREngine oCREngine2 = this.ocrEngine;
        // These engine steps are skipped while a recognition pass is running in mode 0.
        // isRecognizing dereferences settings, so settings must be set before resume.
        if (!(oCREngine2 == null || isRecognizing())) {
            oCREngine2.bindSurface();
            this.ocrEngine.clearRequest();
            this.ocrEngine.changeEngineState(0);
        }
        OCREngine oCREngine3 = this.ocrEngine;
        if (!(oCREngine3 == null || isRecognizing())) {
            oCREngine3.resetFocusState();
        }
        sendStopAppInAppBroadcast();
        OCREngine oCREngine4 = this.ocrEngine;
        // Engine start, all parameters and parameter 1 (set to the current mode) are scheduled
        // only when recognition is not skipped; preview start below does not depend on
        // m_bSkipRecog.
        if (!(oCREngine4 == null || isRecognizing() || this.m_bSkipRecog)) {
            oCREngine4.scheduleStartEngine();
            this.ocrEngine.scheduleSetAllParams();
            this.ocrEngine.scheduleChangeParameter(1, this.settings.getMode());
        }
        OCREngine oCREngine5 = this.ocrEngine;
        if (!(oCREngine5 == null || isRecognizing())) {
            oCREngine5.scheduleStartPreview();
        }
        setDetectPreviewEnable(false);
        detachEngineListeners();
        // With the keyguard showing, resume is marked pending until the window next gains focus.
        if (isKeyguardLocked()) {
            WpLogger.logAsVerbose(TAG, "onResume. mOnResumePending=true");
            this.m_bOnResumePending = true;
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        WpLogger.logAsVerbose(TAG, "[OCR] onSaveInstanceState");
        super.onSaveInstanceState(bundle);
        Button button = this.flashButton;
        if (button != null) {
            // Stores whether the button currently shows the "on" text, i.e. the flash state last
            // set through setFlashMode.
            bundle.putBoolean("key_ocr_flash_status", button.getText().toString().equals(getResources().getString(
                    R.string.DREAM_IDLE_SBODY_ON_M_MODE_STATUS)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        // Any touch or key restarts the 60-second overheat timer.
        restartOverheatTimer();
        super.onUserInteraction();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        WpLogger.logAsVerbose(TAG, "onWindowFocusChanged : " + hasFocus);
        this.m_bWindowFocused = hasFocus;
        if (hasFocus) {
            if (this.m_bOnResumePending) {
                this.m_bOnResumePending = false;
            }
            restartOverheatTimer();
            // Recognition starts only when settings exist; with state 1 and focus a one-shot
            // detect runs, otherwise (for example state 0 right after onResume) the detect timer
            // is restarted.
            if (this.settings != null) {
                if (canRecognize()) {
                    setState(2);
                    this.ocrEngine.setOneShotPreviewDetect();
                } else {
                    restartDetectTimer();
                }
            }
            ImageView imageView = this.cardGuideView;
            if (imageView != null) {
                if (this.m_MainPosition == null) {
                    this.m_MainPosition = new int[2];
                }
                // The guide is measured against sub_layout, which must be an ancestor of
                // cardGuideView for the walk to succeed.
                View findViewById = findViewById(R.id.sub_layout);
                this.m_MainPosition[0] = getLeftRelativeTo(imageView, findViewById);
                this.m_MainPosition[1] = getTopRelativeTo(this.cardGuideView, findViewById);
                int[] iArr = this.m_MainPosition;
                this.guideLeft = iArr[0];
                // For a guide at left 40, top 300, 400 wide and 250 high, the rect becomes (40,
                // 300, 440, 550).
                this.guideRight = iArr[0] + this.cardGuideView.getWidth();
                int[] iArr2 = this.m_MainPosition;
                this.guideTop = iArr2[1];
                this.guideBottom = iArr2[1] + this.cardGuideView.getHeight();
                PreviewBackground background = this.previewBackground;
                if (background != null) {
                    background.setFrameRect(this.guideLeft, this.guideTop, this.guideRight, this.guideBottom);
                    this.previewBackground.invalidate();
                }
            }
            DimView dimmer = this.dimView;
            if (dimmer != null) {
                // The dim overlay gets the rect even when cardGuideView is absent, in which case
                // the previous or zero values are used.
                dimmer.setFrameRect(this.guideLeft, this.guideTop, this.guideRight, this.guideBottom);
            }
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public void restartDetectTimer() {
        Message obtain = Message.obtain();
        // Pending message 2 is removed first, so a repeat call replaces the queued detect rather
        // than adding another.
        stopDetectTimer();
        obtain.what = 2;
        MainHandler handler = this.mainHandler;
        if (handler != null) {
            handler.sendMessageDelayed(obtain, 0);
        }
    }

    public void restartOverheatTimer() {
        stopOverheatTimer();
        startOverheatTimer();
    }

    /**
     * Requires ocrEngine to be non-null whenever flashButton exists, since both branches call it;
     * with no button nothing changes, not even bFlashOn.
     */
    public void setFlashMode(boolean isTurnOn) {
        WpLogger.logInfo(TAG, "setFlashMode. isTurnOn: " + isTurnOn);
        if (this.flashButton != null) {
            this.bFlashOn = isTurnOn;
            if (isTurnOn) {
                this.flashButton.setText(getResources().getString(R.string.DREAM_IDLE_SBODY_ON_M_MODE_STATUS));
                this.flashButton
                        .setTextColor(getColor(com.samsung.android.samsungpay.gear.R.color.winset_text_primary_color_dark));
                this.flashButton
                        .setContentDescription(getResources().getString(R.string.DREAM_TURN_FLASHLIGHT_ON_BUTTON25));
                this.flashButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.pay_flash_on), null, null,
                        null);
                this.flashButton.setBackgroundResource(R.drawable.ocr_preview_flash_on_button);
                // The torch camera flash mode keeps the light on for preview rather than firing
                // per shot.
                this.ocrEngine.setFlashParameters("torch");
                return;
            }
            this.flashButton.setText(getResources().getString(R.string.DREAM_IDLE_SBODY_OFF));
            this.flashButton.setTextColor(
                    getColor(com.samsung.android.samsungpay.gear.R.color.winset_text_primary_color_normal));
            this.flashButton.setContentDescription(getResources().getString(R.string.DREAM_TURN_FLASHLIGHT_OFF_BUTTON25));
            this.flashButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.pay_flash_off), null, null,
                    null);
            this.flashButton.setBackgroundResource(R.drawable.ocr_preview_flash_off_button);
            this.ocrEngine.setFlashParameters("off");
        }
    }

    public void setState(int state) {
        this.m_nState = state;
    }

    public void startOverheatTimer() {
        MainHandler handler = this.mainHandler;
        if (handler != null) {
            // Posts message 12 to mainHandler after 60000 ms; restartOverheatTimer removes any
            // pending one first.
            handler.sendEmptyMessageDelayed(12, 60000);
        }
    }

    public void stopDetectTimer() {
        if (DebugConfig.ENABLED) {
            WpLogger.logAsVerbose(TAG, "[OCR][mycheck] stopOCRDetectTimer");
        }
        MainHandler handler = this.mainHandler;
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    public void stopOverheatTimer() {
        MainHandler handler = this.mainHandler;
        if (handler != null) {
            handler.removeMessages(12);
        }
    }

    /**
     * The thread reference is not cleared here, so joining an already finished worker returns at
     * once; any exception from join is only printed.
     */
    public void stopRecognitionThread() {
        Thread thread = this.m_PreviewRecogThread;
        if (thread != null) {
            try {
                thread.join();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean canRecognize() {
        return isRecognitionActive();
    }

    public boolean isRecognizing() {
        // Reports a pass in progress only in mode 0; in other modes it is always false, so
        // onResume never skips its engine steps there.
        return this.settings.getMode() == 0 && this.m_nRecogState == 2;
    }
}
