/*
 * Stand-in for the card recognizer's native library (quram_ocr) behind quram/OcrEngine's native
 * methods: no library is loaded. InitWithAssetDirectly gives the engine a handle. ScanFrame looks
 * at the NV21 frame in the config: it turns the frame by the config's clockwise preview degree,
 * finds the card (the light area, luma 128 and up, on the darker scene around it) and reads the
 * lines printed on it; a printed line is a run of pixels across the card whose luma values are its
 * characters (the camera stand-in's print: digits, spaces, '/'). The first line of digits is the
 * card number (its spaces give the digit groups), a line MM/YY the expiry. It reports the card's
 * edges and corners, the digits, the expiry and their places on the card, and returns 3 (read)
 * when it found a card with a number on it, else 0.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr;

import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.DetectionInfo;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.OcrConfigSDK;
import com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram.OcrEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(OcrEngine.class)
public class ShadowOcrEngine {
    private static long handles;

    @Implementation
    protected static void __staticInitializer__() {
        // the native library is not loaded; this stand-in answers instead
    }

    @Implementation
    protected static long InitWithAssetDirectly(Object context, Object assetManager, Object config) {
        return ++handles;
    }

    @Implementation
    protected static void Destroy(long handle, int scannerType) {
        // nothing is held for a handle
    }

    @Implementation
    protected static int ScanFrame(Object config) {
        OcrConfigSDK c = (OcrConfigSDK) config;
        DetectionInfo d = c.dInfo;
        int w = c.cameraPreviewWidth;
        int h = c.cameraPreviewHeight;
        byte[] luma = new byte[w * h];
        synchronized (c.frameBuffer) {
            ByteBuffer frame = c.frameBuffer.duplicate();
            frame.rewind();
            frame.get(luma);
        }
        boolean sideways = c.cwPreviewDegree == 90 || c.cwPreviewDegree == 270;
        int tw = sideways ? h : w;
        int th = sideways ? w : h;
        int left = tw, top = th, right = -1, bottom = -1;
        for (int y = 0; y < th; y++) {
            for (int x = 0; x < tw; x++) {
                if (at(luma, c.cwPreviewDegree, w, h, x, y) >= 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        d.leftEdge = right >= 0 && left > 0;
        d.topEdge = right >= 0 && top > 0;
        d.rightEdge = right >= 0 && right < tw - 1;
        d.bottomEdge = right >= 0 && bottom < th - 1;
        if (!d.isCardDetected()) {
            return 0;
        }
        float[] tl = corner(c.cwPreviewDegree, w, h, left, top);
        float[] tr = corner(c.cwPreviewDegree, w, h, right + 1, top);
        float[] br = corner(c.cwPreviewDegree, w, h, right + 1, bottom + 1);
        float[] bl = corner(c.cwPreviewDegree, w, h, left, bottom + 1);
        d.cornerTLX = tl[0];
        d.cornerTLY = tl[1];
        d.cornerTRX = tr[0];
        d.cornerTRY = tr[1];
        d.cornerBRX = br[0];
        d.cornerBRY = br[1];
        d.cornerBLX = bl[0];
        d.cornerBLY = bl[1];
        float cw = right + 1 - left;
        float ch = bottom + 1 - top;
        for (int y = top; y <= bottom; y++) {
            int start = -1, end = -1;
            for (int x = left; x <= right; x++) {
                if (at(luma, c.cwPreviewDegree, w, h, x, y) < 128) {
                    if (start < 0) {
                        start = x;
                    }
                    end = x;
                }
            }
            if (start < 0) {
                continue;
            }
            StringBuilder line = new StringBuilder();
            for (int x = start; x <= end; x++) {
                line.append((char) at(luma, c.cwPreviewDegree, w, h, x, y));
            }
            String text = line.toString();
            if (d.prediction_length == 0 && text.matches("[0-9][0-9 ]*")) {
                int spaces = 0;
                for (int i = 0; i < text.length(); i++) {
                    if (text.charAt(i) == ' ') {
                        if (d.prediction_length > 0) {
                            d.spaceIndices[spaces++] = d.prediction_length - 1;
                        }
                        continue;
                    }
                    int digit = d.prediction_length++;
                    d.prediction[digit] = text.charAt(i) - '0';
                    d.numberPos[digit * 4] = (start + i - left) / cw;
                    d.numberPos[digit * 4 + 1] = (start + i + 1 - left) / cw;
                    d.numberPos[digit * 4 + 2] = (y - top) / ch;
                    d.numberPos[digit * 4 + 3] = (y + 1 - top) / ch;
                }
            } else if (d.expiry_month < 0 && text.matches("[0-9]{2}/[0-9]{2}")) {
                d.expiry_month = Integer.parseInt(text.substring(0, 2));
                d.expiry_year = Integer.parseInt(text.substring(3));
                d.expiryPos[0] = (start - left) / cw;
                d.expiryPos[1] = (end + 1 - left) / cw;
                d.expiryPos[2] = (y - top) / ch;
                d.expiryPos[3] = (y + 1 - top) / ch;
            }
        }
        if (d.prediction_length == 0) {
            return 0;
        }
        d.creditCardType = 1;
        return 3;
    }

    /** Luma at (x, y) of the frame turned clockwise by degree to the screen's way up. */
    private static int at(byte[] luma, int degree, int w, int h, int x, int y) {
        switch (degree) {
            case 90:
                return luma[(h - 1 - x) * w + y] & 0xff;
            case 180:
                return luma[(h - 1 - y) * w + (w - 1 - x)] & 0xff;
            case 270:
                return luma[x * w + (w - 1 - y)] & 0xff;
            default:
                return luma[y * w + x] & 0xff;
        }
    }

    /** A corner (x, y) of the turned frame as fractions of the frame's own width and height. */
    private static float[] corner(int degree, int w, int h, int x, int y) {
        switch (degree) {
            case 90:
                return new float[] {y / (float) w, (h - x) / (float) h};
            case 180:
                return new float[] {(w - x) / (float) w, (h - y) / (float) h};
            case 270:
                return new float[] {(w - y) / (float) w, x / (float) h};
            default:
                return new float[] {x / (float) w, y / (float) h};
        }
    }
}
