/*
 * Routes camera errors for the OCR engine. In state 7 it just closes the camera. Otherwise it
 * passes the error code to the engine's error listener, unless the activity is finishing, no
 * listener is set, or the code is 0 or 1000.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.hardware.Camera;

import unnamed.WpLogger;

class OCREngineCallback$ErrorCallback implements Camera.ErrorCallback
{
    public OCREngine engine;

    public OCREngineCallback$ErrorCallback(final OCREngine engine) {
        this.engine = engine;
    }

    public void onError(final int error, final Camera camera) {
        WpLogger.logDebug("ErrorCallback", "ErrorCallback.onError (" + error + ")");
        if (this.engine.getCurrentStateId() == 7) {
            this.engine.closeCamera();
            return;
        }
        if (this.engine.mOCR != null && !this.engine.mOCR.isFinishing() && error != 0 && error != 1000 && this.engine.mErrorListener != null) {
            this.engine.mErrorListener.onError(error);
        }
    }
}
