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
        // The preview background turns transparent on the first frame only, so the view stays
        // covered until frames arrive.
        if (!this.engine.previewSurfaceReady) {
            this.engine.previewSurfaceReady = true;
            this.engine.previewView.setBackgroundColor(this.engine.ocr.getResources().getColor(android.R.color.transparent));
        }
        // The frame is stored before the listener is told, so the listener reads this frame.
        this.engine.previewBuffer = previewBuffer;
        this.engine.recognitionListener.onFrameAvailable();
    }
}
