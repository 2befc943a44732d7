/*
 * Stands in for OcrConfigSDK of the card recognizer SDK (the outside native library quram_ocr,
 * which OcrEngine wraps): the scan configuration object that OcrEngine fills and hands to the
 * native scanner. Only the members OcrEngine uses.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram;

import android.graphics.Rect;

import java.nio.ByteBuffer;

/**
 * Scan configuration shared with the native recognizer: the frame and its size, the guide line in
 * frame pixels, the rotation, the native handle and the detection output (dInfo).
 */
public class OcrConfigSDK {
    // 0 is the card scanner, the only type that gets a native handle.
    public int scannerType = 0;
    public long handle = 0;
    public int cameraPreviewWidth = 0;
    public int cameraPreviewHeight = 0;
    // NV21 frame copied in by OcrEngine.setFrameBuffer.
    public ByteBuffer frameBuffer = null;
    // Clockwise rotation of the preview frame: 90 for the back camera, 270 for the front one.
    public int cwPreviewDegree = 90;
    // 1 when the preview is taken in portrait; width and height of the centered guide swap.
    public int orientation = 0;
    public boolean reverseCamera = false;
    // Set when a scan has finished; later frames are not scanned.
    public boolean complete = false;
    public int guide_x = 0;
    public int guide_y = 0;
    public int guide_w = 0;
    public int guide_h = 0;
    public Rect guideLineOnView = new Rect();
    public DetectionInfo dInfo = new DetectionInfo();

    /**
     * x and y are the top-left corner, w and h the size, all in frame pixels. guideLineOnView
     * gets the same rectangle as left, top, right, bottom.
     */
    public void setGuideLine(int x, int y, int w, int h) {
        this.guide_x = x;
        this.guide_y = y;
        this.guide_w = w;
        this.guide_h = h;
        this.guideLineOnView.set(x, y, x + w, y + h);
    }
}
