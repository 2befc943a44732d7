/*
 * Receives each camera preview frame for the OCR engine. On the first frame it marks the surface
 * ready and clears the surface view's background to transparent. On every frame it then hands the
 * frame to the engine and tells the recognition listener that the state changed.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import android.hardware.Camera;

import unnamed.WpLogger;

class OCREngineCallback$CameraPreviewCallback implements Camera.PreviewCallback
{
    public OCREngine engine;

    public OCREngineCallback$CameraPreviewCallback(final OCREngine engine) {
        this.engine = engine;
    }

    public void onPreviewFrame(final byte[] previewBuffer, final Camera camera) {
        if (this.engine.detectEnabled) {
            WpLogger.logDebug("CameraPreviewCallback", "[mycheck]detect 2 : CameraPreviewCallback");
        }
        if (!this.engine.mSurfaceReady) {
            this.engine.mSurfaceReady = true;
            this.engine.mSurfaceView.setBackgroundColor(this.engine.mOCR.getResources().getColor(android.R.color.transparent));
        }
        // Only the reference to the newest frame is kept, and each callback replaces it.
        this.engine.mPreviewBuffer = previewBuffer;
        this.engine.mRecognitionListener.onRecognitionStateChanged();
    }
}
