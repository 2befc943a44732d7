/*
 * Handles the camera's autofocus result for the OCR engine. While the engine is in state 7, it
 * only closes the camera, and only when the request at the head of the queue has what 5 and a
 * camera is open. Otherwise it stores focus state 2 on success or 3 on failure. It may then post a
 * delayed message 1 to the engine handler. When any queued request has what 5, it wakes the state
 * handler with message 2.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.hardware.Camera;

import unnamed.WpLogger;

class OCREngineCallback$AutoFocusCallback implements Camera.AutoFocusCallback
{
    public OCREngine engine;

    public OCREngineCallback$AutoFocusCallback(final OCREngine engine) {
        this.engine = engine;
    }

    public void onAutoFocus(final boolean success, final Camera camera) {
        WpLogger.logAsVerbose("AutoFocusCallback", "AutoFocusCallback.onAutoFocus : msg[" + success + "] focusState[" + this.engine.mFocusState + "]");
        WpLogger.logDebug("AXLOG", "Shot2Shot-Autofocus**EndU[" + System.currentTimeMillis() + "]**");
        if (this.engine.getCurrentStateId() == 7) {
            // peekRequest is called twice; the null check on the first call keeps getWhat from
            // running on an empty queue.
            if (this.engine.mQueue.peekRequest() != null && this.engine.mQueue.peekRequest().getWhat() == 5 && this.engine.mCamera != null) {
                this.engine.closeCamera();
            }
            return;
        }
        if (success) {
            this.engine.mFocusState = 2;
        }
        else {
            this.engine.mFocusState = 3;
        }
        // Message 1 is posted 3000 ms later, so the engine can react if focus is not settled by
        // then; it is posted only while the scan is still running.
        if (CommonFeature.FOCUS_TIMEOUT_SUPPORTED && this.engine.mOCR.isCameraStarted() && !this.engine.mOCR.isScanCompleted() && this.engine.mHandler != null) {
            this.engine.mHandler.sendEmptyMessageDelayed(1, 3000L);
        }
        if (this.engine.mQueue.containsRequest(5)) {
            this.engine.mStateMsgHandler.sendEmptyMessage(2);
        }
    }
}
