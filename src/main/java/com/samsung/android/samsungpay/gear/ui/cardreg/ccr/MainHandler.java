/*
 * Runs the card-scanning activity OCR on a message loop, where each numeric message code triggers
 * one of these: focus scheduling, detection timing, preview restarts, error display or finishing.
 * The activity is held only weakly, so every entry point re-reads it and returns early once it is
 * gone. State values set here gate detection: 1 after the display orientation is applied, 2 while
 * a one-shot detect runs, and 0 during restarts. Finishing always goes through onLaunchPost, which
 * puts the card number in shared memory and passes only a lookup id in the result Intent.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.MemoryFile;
import android.os.Message;

import android.view.View;
import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.SharedMemoryFile;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;

import unnamed.ReportEvent;
import unnamed.Logger;
import unnamed.DebugConfig;
import unnamed.ReportManager;

public class MainHandler extends Handler {
    /**
     * Weak so that queued messages do not keep the activity reachable; get() returns null after
     * collection, and every method checks for that.
     */
    public final WeakReference<OCR> ocrRef;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so messages are
     * handled on the thread that created this object.
     */
    public MainHandler(OCR inOcrInstance) {
        super();
        this.ocrRef = new WeakReference<OCR>(inOcrInstance);
    }

    /**
     * Only records the cancel in touchAutoFocusCanceled; restartTouchAutoFocus reads and clears
     * that flag, and message 0 calls the two in that order.
     */
    public void cancelTouchAutoFocus() {
        Logger.d("OCR_MainHandler", "cancelTouchAutoFocus");
        OCR inOcrInstance = this.ocrRef.get();
        if (inOcrInstance == null) {
            Logger.i("OCR_MainHandler", "[OCR] cancelTouchAutoFocus. OCR is null.");
            return;
        }
        if (CommonFeature.SUPPORT_TOUCH_AUTO_FOCUS) {
            // With no engine there is nothing to cancel, so the flag is left as it was.
            if (inOcrInstance.ocrEngine == null) {
                return;
            }
            inOcrInstance.touchAutoFocusCanceled = true;
        }
    }

    /**
     * Always finishes with RESULT_OK, even when there is no result or no number; the Intent then
     * simply lacks those extras.
     */
    public void onLaunchPost() {
        Logger.d("OCR_MainHandler", "onLaunchPost");
        OCR inOcrInstance = this.ocrRef.get();
        if (inOcrInstance == null) {
            Logger.i("OCR_MainHandler", "[OCR] onLaunchPost. OCR is null.");
            return;
        }
        Intent intent = new Intent();
        SharedMemoryFile.getInstance().setReady(false);
        if (inOcrInstance.result != null) {
            String number = inOcrInstance.result.getCardNumber();
            if (number != null) {
                byte[] array = number.getBytes(StandardCharsets.UTF_8);
                try {
                    // The region is sized to the exact UTF-8 length, for example 16 bytes for a
                    // 16-digit number. The Intent carries only the timestamp id under CARD_NUMBER,
                    // and the receiver finds the file by that id. If an IOException occurs, the
                    // extra is left out but the report is still sent.
                    MemoryFile ashmem = new MemoryFile("card_number", array.length);
                    ashmem.writeBytes(array, 0, 0, array.length);
                    long id = System.currentTimeMillis();
                    SharedMemoryFile.getInstance().putFile(id, ashmem);
                    intent.putExtra("CARD_NUMBER", id);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The report is sent only when a card number exists and the manager instance is
                // available.
                ReportEvent report = new ReportEvent(inOcrInstance.getApplicationContext());
                ReportManager impl = ReportManager.getInstance(inOcrInstance.getApplicationContext());
                if (impl != null) {
                    report.setValue("1");
                    report.prepare();

                    impl.send(report);
                }
            } else {
                Logger.w("OCR_MainHandler", "OCR card number is null");
            }

            // Expiry date and holder name are added only in these regions and only when a result
            // exists. A null value is still put as an extra.
            if (OCRUtils.isNotChinaOrVietnam()) {
                intent.putExtra("CARD_VALID_THROUGH", inOcrInstance.result.getCardValidThru());
                if (CommonFeature.SUPPORT_CARD_HOLDER_NAME) {
                    intent.putExtra("CARD_HOLDER_NAME", inOcrInstance.result.getCardHoldername());
                }
            }
        }
        inOcrInstance.setResult(Activity.RESULT_OK, intent);
        inOcrInstance.finish();
    }
    
    public final void onReStartPreview() {
        Logger.d("OCR_MainHandler", "onReStartPreview");
        OCR inOcrInstance = this.ocrRef.get();
        if (inOcrInstance == null) {
            Logger.i("OCR_MainHandler", "[OCR] onReStartPreview. OCR is null.");
            return;
        }
        if (inOcrInstance.ocrEngine != null) {
            Logger.d("OCR_MainHandler", "[OCR] onReStartPreview");
            // State 0 comes first, so a detect-expired message (code 2) that arrives during the
            // restart returns without recognizing.
            inOcrInstance.setState(0);
            inOcrInstance.ocrEngine.stopPreviewSync();
            inOcrInstance.ocrEngine.cancelAutoFocus();
            // Reopen the camera with id 0 if another one is in use
            if (inOcrInstance.ocrEngine.mOcrSettings.getCameraId() != 0) {
                inOcrInstance.ocrEngine.closeCamera();
                inOcrInstance.ocrEngine.releaseCamera();
                inOcrInstance.ocrEngine.initCamera();
                inOcrInstance.ocrEngine.openCamera(0);
            }
            // The preview size is reset after any camera swap. Then the preview is scheduled and
            // the detect timer restarted, which leads back into message 2.
            inOcrInstance.ocrEngine.resetPreviewSize();
            inOcrInstance.ocrEngine.scheduleStartPreview();
            inOcrInstance.restartDetectTimer();
        }
    }

    public void restartTouchAutoFocus() {
        Logger.d("OCR_MainHandler", "restartTouchAutoFocus");
        OCR inOcrInstance = this.ocrRef.get();
        if (inOcrInstance == null) {
            Logger.i("OCR_MainHandler", "[OCR] restartTouchAutoFocus. OCR is null.");
            return;
        }
        if (CommonFeature.SUPPORT_TOUCH_AUTO_FOCUS) {
            // Autofocus is rescheduled only while previewing, in focus mode 4, after a recorded
            // cancel. The flag is then cleared in every case, so one cancel causes at most one
            // reschedule.
            if (inOcrInstance.ocrEngine.isPreviewing() && inOcrInstance.settings.getCameraFocusMode() == 4 && inOcrInstance.touchAutoFocusCanceled) {
                inOcrInstance.ocrEngine.scheduleAutoFocus();
            }
            inOcrInstance.touchAutoFocusCanceled = false;
        }
    }

    @Override
    public void handleMessage(Message inputMessage) {
        if (DebugConfig.DEBUG) {
            Logger.d("OCR_MainHandler", "[OCR] handleMessage :: msg.what = " + inputMessage.what);
        }
        OCR inOcrInstance = this.ocrRef.get();
        if (inOcrInstance == null) {
            Logger.i("OCR_MainHandler", "[OCR] handleMessage. OCR is null.");
            return;
        }

        // Codes 8, 10 and any above 13 fall to the default branch and are ignored.
        switch (inputMessage.what) {
            case 0:
                Logger.d("OCR_MainHandler", "[OCR] onFocusStateChanged : AF_WAIT_TIMER_EXPIRED");
                // Cancel followed by restart amounts to rescheduling autofocus, if
                // restartTouchAutoFocus's conditions hold.
                cancelTouchAutoFocus();
                restartTouchAutoFocus();
                return;
            case 1:
                Logger.d("OCR_MainHandler", "[OCR] onFocusStateChanged : START_AUTO_FOCUS");
                if (inOcrInstance.ocrEngine == null) {
                    Logger.w("OCR_MainHandler", "[OCR] MainHandler(START_AUTO_FOCUS) : mOCREngine is null => skip !!");
                    return;
                } else {
                    inOcrInstance.ocrEngine.scheduleAutoFocus();
                    return;
                }
            case 2:
                if (DebugConfig.DEBUG) {
                    Logger.v("OCR_MainHandler", "[mycheck]0. OCR_DETECT_EXPIRED : in");
                }
                // State 0 means detection is switched off, as it is during a preview restart.
                if (inOcrInstance.getState() == 0) {
                    Logger.v("OCR_MainHandler", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : Detect state : false => cancel recognition !!");
                    return;
                }
                if (inOcrInstance.ocrEngine == null) {
                    Logger.v("OCR_MainHandler", "[OCR] MainHandler(OCR_DETECT_EXPIRED) : mOCREngine is null => cancel recognition !!");
                    return;
                } else if (inOcrInstance.canRecognize()) {
                    inOcrInstance.setState(2);
                    inOcrInstance.ocrEngine.setOneShotPreviewDetect();
                    return;
                } else {
                    inOcrInstance.restartDetectTimer();
                    return;
                }
            case 3:
                if (inOcrInstance.ocrEngine == null) {
                    Logger.w("OCR_MainHandler", "[OCR] MainHandler(CHECK_ORIENT_EXPIRED) : mOCREngine is null => skip !!");
                    return;
                } else {
                    // Orientation must be applied before state 1 enables detection; the detect
                    // timer then starts the polling of message 2.
                    inOcrInstance.ocrEngine.setCameraDisplayOrientation();
                    inOcrInstance.setState(1);
                    inOcrInstance.restartDetectTimer();
                    Logger.v("OCR_MainHandler", "[mycheck]CHECK_ORIENT_EXPIRED : preview start complete");
                    return;
                }
            case 4:
                Logger.d("OCR_MainHandler", "[OCR] Force camera restart");
                // The state is set to 0 here as well as in onReStartPreview, so detection stays
                // off even when the engine is null and no restart happens.
                inOcrInstance.setState(0);
                onReStartPreview();
                return;
            case 5:
                // Exit reason 4 is recorded only when m_nRecogState is 3; otherwise the tracker
                // keeps whatever reason it already had.
                if (inOcrInstance.m_nRecogState == 3) {
                    inOcrInstance.getResultTracker().setExitReason(4);
                }
                onLaunchPost();
                return;
            case 6:
                inOcrInstance.hideOverlay();
                if (inOcrInstance.titleText != null) {
                    inOcrInstance.titleText.setVisibility(View.GONE);
                }
                return;
            case 7:
                if (inOcrInstance.dimView != null) {
                    inOcrInstance.dimView.setVisibility(View.VISIBLE);
                }
                return;
            case 9:
                // Unlike codes 12 and 13, this path records exit reason 2 before finishing.
                inOcrInstance.getResultTracker().setExitReason(2);
                onLaunchPost();
                return;
            case 11:
                if (inOcrInstance.cardGuideView != null) {
                    inOcrInstance.cardGuideView.setBackgroundResource(R.drawable.pay_ocr_card_no);
                }
                if (inOcrInstance.cameraErrorGuide == null) {
                    // Built once and cached, with every "." followed by a newline: "A. B." becomes
                    // "A.\n B.\n". Later camera errors reuse the cached text.
                    inOcrInstance.cameraErrorGuide = inOcrInstance.getString(R.string.ocr_card_preview_frame_camera_error_guide);
                    inOcrInstance.cameraErrorGuide = inOcrInstance.cameraErrorGuide.replace(".", ".\n");
                }
                if (inOcrInstance.titleText != null) {
                    inOcrInstance.titleText.setText(inOcrInstance.cameraErrorGuide);
                }
                if (inOcrInstance.previewBackground != null) {
                    inOcrInstance.previewBackground.setColor(inOcrInstance.getColor(R.color.preview_background));
                    inOcrInstance.previewBackground.invalidate();
                }
                if (inOcrInstance.ocrEngine != null) {
                    // Only the camera is closed; the activity stays open and shows the error guide
                    // until another message finishes it.
                    inOcrInstance.ocrEngine.closeCamera();
                }
                return;
            case 12:
                Logger.v("OCR_MainHandler", "Inactivity timer is expired. finish.");
                // Finishes without setting any exit reason, so the tracker keeps its earlier
                // value.
                onLaunchPost();
                return;
            case 13:
                Logger.v("OCR_MainHandler", "for ASUS, Android API is not implemented.");
                onLaunchPost();
                return;
            default:
                return;
        }
    }
}
