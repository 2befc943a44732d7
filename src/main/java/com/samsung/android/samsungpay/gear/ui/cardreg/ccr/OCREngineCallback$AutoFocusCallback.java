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
        WpLogger.logAsVerbose("AutoFocusCallback", "AutoFocusCallback.onAutoFocus : msg[" + success + "] focusState[" + this.engine.autoFocusState + "]");
        WpLogger.logDebug("AXLOG", "Shot2Shot-Autofocus**EndU[" + System.currentTimeMillis() + "]**");
        // While the engine state value is 7, focus results are dropped; the camera is closed only
        // when the head request has type 5 and a camera is still open.
        if (this.engine.currentState.getValue() == 7) {
            if (this.engine.requestQueue.peek() != null && this.engine.requestQueue.peek().getType() == 5 && this.engine.camera != null) {
                this.engine.closeCamera();
            }
            return;
        }
        // The focus state is recorded before the queued type 5 request is dispatched, so the state
        // handler sees this result: 2 on success, 3 on failure.
        if (success) {
            this.engine.autoFocusState = 2;
        }
        else {
            this.engine.autoFocusState = 3;
        }
        // Message 1 is re-posted after 3000 ms only while the camera runs and no scan has
        // completed.
        if (CommonFeature.FOCUS_TIMEOUT_SUPPORTED && this.engine.ocr.isCameraStarted() && !this.engine.ocr.isScanCompleted() && this.engine.mainHandler != null) {
            this.engine.mainHandler.sendEmptyMessageDelayed(1, 3000L);
        }
        if (this.engine.requestQueue.hasRequest(5)) {
            this.engine.stateHandler.sendEmptyMessage(2);
        }
    }
}
