/*
 * Runs credit-card detection and recognition on camera preview frames by passing them to a native
 * library, and turns what the library reports into pixel positions and text in a Result. One
 * static OcrConfigSDK, mConfig, holds the shared state: the native handle, the preview size, a
 * direct frame buffer, the guide rectangle, the rotation and the detection info. The static
 * initializer loads the library. InitEngine must then run before either RecognizeCardPreview
 * overload, because both dereference mConfig. Each recognition call copies the frame into mConfig,
 * sets the guide rectangle, calls ScanFrame and then reads mConfig.dInfo back into the Result.
 * DetectCardAccuracy and TrimCardImage pass a caller-supplied image straight to native code
 * without touching mConfig, and DestroyEngine releases the handle.
 */
package com.samsung.android.samsungpay.gear.ui.cardreg.ccr.quram;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import unnamed.WpLogger;

/**
 * Every member is static, so all callers in the process share one configuration and one native
 * handle.
 */
public final class OcrEngine {
    /**
     * Created by InitEngine and never reset to null by DestroyEngine; every recognition path reads
     * and writes this one object.
     */
    private static OcrConfigSDK mConfig = null;
    /**
     * Copied into mConfig.reverseCamera at each recognition; it also decides corner flipping and
     * which preview rotation the eight-argument overload sets.
     */
    private static boolean mReverseCamera = false;
    public static final String TAG = "QCR";
    private static final String JAVA_API_VERSION = "2.14.0";
    private static final String NATIVE_API_VERSION = "2.14.0";

    /**
     * The code treats a return of 1 as success, after which borders holds eight ints (four x,y
     * points) in the native point order.
     */
    private static native int DetectCard(byte[] preview, int width, int height, int format, int[] borders);

    /**
     * The code treats a return of 1 as success, after which output holds an outWidth by outHeight
     * crop.
     */
    private static native int GetCardImage(byte[] preview, int width, int height, int format, int[] borders, byte[] output, int outWidth, int outHeight);

    /**
     * Returns the native handle that InitEngine stores in config.handle and Destroy later
     * receives.
     */
    private static native long InitWithAssetDirectly(Object context, Object assetManager, Object config);

    private static native void Destroy(long handle, int scannerType);

    private static native boolean nUseNeon();

    private static native boolean nUseVfp3();

    private static native int GetPatchVersion();

    private static native int GetMinorVersion();

    private static native int GetMajorVersion();

    /**
     * Its return value 3 is the only one for which RecognizeCardPreviewInternal fills in the text
     * and position fields.
     */
    private static native int ScanFrame(Object config);

    private static native Object getDetectedCardImage(long handle);

    static {
        // PrintVersion and CheckVersionValid call native getters, so they can only run after
        // loadLibrary succeeds. A load failure is logged, and any later native call will then
        // throw.
        try {
            System.loadLibrary("quram_ocr");
            WpLogger.logVerbose("QCR", PrintVersion());
            // The result is discarded, so a version mismatch is only logged and loading goes on.
            CheckVersionValid();
        } catch (UnsatisfiedLinkError e) {
            WpLogger.logDebug("QCR", "Failed to load native library: " + e.getMessage());
        }

    }

    /**
     * The config's scannerType goes to Destroy together with its handle.
     */
    private static void DestroyEngine(OcrConfigSDK config) {
        if(config != null) {
            Destroy(config.handle, config.scannerType);
        }
    }

    /**
     * mConfig stays non-null afterwards and still holds the released handle, so a second call
     * passes the same handle to Destroy again.
     */
    public static void DestroyEngine() {
        WpLogger.logInfo("QCR", "DestroyEngine");
        if(mConfig != null) {
            DestroyEngine(mConfig);
        }
    }

    /**
     * Always replaces mConfig with a fresh config. A handle held by the earlier config is no
     * longer reachable through mConfig afterwards.
     */
    public static boolean InitEngine(Context context) {
        WpLogger.logInfo("QCR", "InitEngine");
        mConfig = new OcrConfigSDK();

        return InitEngine(context, mConfig);
    }

    /**
     * Unlike the one-argument overload, this keeps an existing mConfig and only creates one when
     * none exists.
     */
    public static boolean InitEngine(Context context, String what) {
        if(context == null) {
            WpLogger.logDebug("QCR", "context is null (InitEngine)");
            return false;
        } else {
            if(mConfig == null) {
                mConfig = new OcrConfigSDK();
            }

            // Only scanner type 0 gets a native handle; any other type returns false and leaves
            // handle untouched. The handle is stored without checking its value.
            if(mConfig.scannerType == 0) {
                mConfig.handle = InitWithAssetDirectly(context, context.getAssets(), mConfig);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Same checks as the public overload, but applied to whichever config is passed in.
     */
    private static boolean InitEngine(Context context, OcrConfigSDK config) {
        if(context == null) {
            WpLogger.logDebug("QCR", "context is null (InitEngine)");
            return false;
        } else if(config == null) {
            WpLogger.logDebug("QCR", "configsdk is null (InitEngine)");
            return false;
        } else {
            if(config.scannerType == 0) {
                config.handle = InitWithAssetDirectly(context, context.getAssets(), config);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Records the preview size on config and makes sure the direct frame buffer has the size
     * expected for it. The size and buffer are taken from mConfig, and both callers pass mConfig,
     * so here the two names refer to one object.
     */
    private static boolean checkFrameBuffer(OcrConfigSDK config, int cameraPreviewWidth, int cameraPreviewHeight) {
        if(config == null) {
            WpLogger.logDebug("QCR", "config is null (checkFrameBuffer)");
            return false;
        } else {
            config.cameraPreviewWidth = cameraPreviewWidth;
            config.cameraPreviewHeight = cameraPreviewHeight;
            // 17 is ImageFormat.NV21, for which getBitsPerPixel gives 12; the integer division by
            // 8 below turns that into 1.
            int bytesperPixel = ImageFormat.getBitsPerPixel(17);
            byte bytesPerChannel = 3;
            // Example: a 1920x1080 preview gives 1 * 1920 * 1080 * 3 = 6,220,800 bytes.
            int bufferSize = bytesperPixel / 8 * mConfig.cameraPreviewWidth * mConfig.cameraPreviewHeight * bytesPerChannel;
            // A buffer of the right capacity is reused across frames; only a size change makes a
            // new direct allocation.
            if(config.frameBuffer == null || mConfig.frameBuffer.capacity() != bufferSize) {
                mConfig.frameBuffer = ByteBuffer.allocateDirect(bufferSize);
            }

            return true;
        }
    }

    /**
     * Copies one preview frame into the direct buffer. It returns false on a null argument, but
     * both callers ignore the result.
     */
    private static boolean setFrameBuffer(OcrConfigSDK config, byte[] buffer, int cameraPreviewWidth, int cameraPreviewHeight) {
        if(config == null) {
            WpLogger.logDebug("QCR", "config is null (setFrameBuffer)");
            return false;
        } else if(buffer == null) {
            WpLogger.logDebug("QCR", "buffer is null (setFrameBuffer)");
            return false;
        } else if(!checkFrameBuffer(config, cameraPreviewWidth, cameraPreviewHeight)) {
            return false;
        } else {
            // The lock is taken after checkFrameBuffer, so it is on the buffer that will actually
            // be written, even if that buffer was just reallocated.
            synchronized(config.frameBuffer) {
                ((Buffer) config.frameBuffer).rewind();
                // put starts at position 0 after the rewind, and throws BufferOverflowException if
                // the frame is longer than the buffer's capacity.
                config.frameBuffer.put(buffer);
                // Wakes one thread, if any, waiting on this buffer's monitor; notify needs the
                // lock held, which is why it sits inside the synchronized block.
                config.frameBuffer.notify();
                return true;
            }
        }
    }

    /**
     * Centers a guide box of 960x604 proportions in the preview, scaled from a 1080- or 1920-pixel
     * reference. It reads mConfig without a null check and always returns true.
     */
    private static boolean setCenterGuideRect(int cameraPreviewWidth, int cameraPreviewHeight) {
        int cardWidth = 960;
        int cardHeight = 604;
        // Orientation 1 measures both sides against the preview height. Example: for 1920x1080,
        // guideX=960 and guideY=604, giving offsets (1080-960)/2=60 and (1920-604)/2=658.
        if(mConfig.orientation == 1) {
            int guideX = cameraPreviewHeight * cardWidth / 1080;
            int guideY = cameraPreviewHeight * cardHeight / 1080;
            mConfig.setGuideLine((cameraPreviewHeight - guideX) / 2, (cameraPreviewWidth - guideY) / 2, guideX, guideY);
        } else {
            // Example: for 1920x1080, guideX=960 and guideY=604, giving offsets (1920-960)/2=480
            // and (1080-604)/2=238.
            int guideX = cameraPreviewWidth * cardWidth / 1920;
            int guideY = cameraPreviewWidth * cardHeight / 1920;
            mConfig.setGuideLine((cameraPreviewWidth - guideX) / 2, (cameraPreviewHeight - guideY) / 2, guideX, guideY);
        }

        return true;
    }

    /**
     * Builds two quadrilaterals in the Result: the card-number area at lineOriginalPos 0-7 and the
     * expiry area at 8-15. Each point is TL, TR, BR, BL as x,y. Positions arrive as fractions of
     * the guide rectangle, and for most card types they are then mapped onto the detected card.
     */
    private static void setPositionInfo(DetectionInfo dInfo, Result result) {
        float numberMx1 = 0.0F;
        float numberMy1 = 0.0F;
        // These defaults survive for any card type not matched below, which puts those number
        // points far outside the guide.
        float numberPx0 = 1000000.0F;
        float numberPy0 = 1000000.0F;
        float numberPx1 = 1000000.0F;
        float numberPy1 = 0.0F;
        float gap = 0.0F;
        float end = 1000000.0F;
        // numberPos holds four values per digit: indices 0 and 1 are x, 2 and 3 are y. The quad
        // runs from the first digit's left and top to the last digit's right, top and bottom.
        // prediction_length must be at least 1, otherwise the index is -3.
        if(dInfo.creditCardType == 1 || dInfo.creditCardType == -7 || dInfo.creditCardType == -100) {
            numberPx0 = dInfo.numberPos[0];
            numberPy0 = dInfo.numberPos[2];
            numberPx1 = dInfo.numberPos[0];
            numberPy1 = dInfo.numberPos[3];
            // Despite their names, gap and end are the x and y of the top-right corner. Example:
            // with 16 digits the last group starts at 60, so x=[61], y=[62] and bottom=[63].
            gap = dInfo.numberPos[(dInfo.prediction_length - 1) * 4 + 1];
            end = dInfo.numberPos[(dInfo.prediction_length - 1) * 4 + 2];
            numberMx1 = dInfo.numberPos[(dInfo.prediction_length - 1) * 4 + 1];
            numberMy1 = dInfo.numberPos[(dInfo.prediction_length - 1) * 4 + 3];
        } else if(dInfo.creditCardType == -9) {
            numberPx0 = dInfo.numberPos[0];
            numberPy0 = dInfo.numberPos[2];
            numberPx1 = dInfo.numberPos[32];
            numberPy1 = dInfo.numberPos[35];
            gap = dInfo.numberPos[29];
            end = dInfo.numberPos[30];
            numberMx1 = dInfo.numberPos[61];
            numberMy1 = dInfo.numberPos[63];
        } else if(dInfo.creditCardType == -8) {
            numberPx0 = dInfo.numberPos[0];
            numberPy0 = dInfo.numberPos[2];
            numberPx1 = dInfo.numberPos[48];
            numberPy1 = dInfo.numberPos[51];
            gap = dInfo.numberPos[13];
            end = dInfo.numberPos[14];
            numberMx1 = dInfo.numberPos[61];
            numberMy1 = dInfo.numberPos[63];
        }

        // fw and fh scale the fractional positions into guide-rectangle pixels.
        Rect guideRect = mConfig.guideLineOnView;
        int fw = guideRect.right - guideRect.left;
        int fh = guideRect.bottom - guideRect.top;
        // Type -100 skips the perspective mapping and keeps positions inside the guide rectangle.
        if(dInfo.creditCardType != -100) {
            Matrix dstToSrcTransformMatrix = new Matrix();
            float[] dstPt = new float[8];
            // The guide rectangle's corners in TL, TR, BR, BL order; they are paired point for
            // point with the detected card corners in dstPt.
            float[] srcPt = new float[]{(float)guideRect.left, (float)guideRect.top, (float)(guideRect.left + fw), (float)guideRect.top, (float)(guideRect.left + fw), (float)(guideRect.top + fh), (float)guideRect.left, (float)(guideRect.top + fh)};
            // Without a 90 or 270 rotation, the card corners are fractions of preview width and
            // height, scaled directly.
            if(mConfig.cwPreviewDegree != 90 && mConfig.cwPreviewDegree != 270) {
                dstPt[0] = dInfo.cornerTLX * (float)mConfig.cameraPreviewWidth;
                dstPt[1] = dInfo.cornerTLY * (float)mConfig.cameraPreviewHeight;
                dstPt[2] = dInfo.cornerTRX * (float)mConfig.cameraPreviewWidth;
                dstPt[3] = dInfo.cornerTRY * (float)mConfig.cameraPreviewHeight;
                dstPt[4] = dInfo.cornerBRX * (float)mConfig.cameraPreviewWidth;
                dstPt[5] = dInfo.cornerBRY * (float)mConfig.cameraPreviewHeight;
                dstPt[6] = dInfo.cornerBLX * (float)mConfig.cameraPreviewWidth;
                dstPt[7] = dInfo.cornerBLY * (float)mConfig.cameraPreviewHeight;
            } else {
                // Rotated previews swap axes, with x = H - cornerY*H and y = cornerX*W. Example:
                // for 1920x1080 and TL (0.25, 0.5), this gives (540, 480).
                dstPt[1] = dInfo.cornerTLX * (float)mConfig.cameraPreviewWidth;
                dstPt[0] = (float)mConfig.cameraPreviewHeight - dInfo.cornerTLY * (float)mConfig.cameraPreviewHeight;
                dstPt[3] = dInfo.cornerTRX * (float)mConfig.cameraPreviewWidth;
                dstPt[2] = (float)mConfig.cameraPreviewHeight - dInfo.cornerTRY * (float)mConfig.cameraPreviewHeight;
                dstPt[5] = dInfo.cornerBRX * (float)mConfig.cameraPreviewWidth;
                dstPt[4] = (float)mConfig.cameraPreviewHeight - dInfo.cornerBRY * (float)mConfig.cameraPreviewHeight;
                dstPt[7] = dInfo.cornerBLX * (float)mConfig.cameraPreviewWidth;
                dstPt[6] = (float)mConfig.cameraPreviewHeight - dInfo.cornerBLY * (float)mConfig.cameraPreviewHeight;
            }

            // Builds the homography that takes guide-rectangle points onto the detected card
            // corners; it returns false when the points give no usable mapping.
            boolean realCardPos = dstToSrcTransformMatrix.setPolyToPoly(srcPt, 0, dstPt, 0, 4);
            float[] mapPts = new float[8];
            // Number quad in guide-rectangle pixels, in the same TL, TR, BR, BL order as srcPt.
            float[] guidePos = new float[]{(float)guideRect.left + numberPx0 * (float)fw, (float)guideRect.top + numberPy0 * (float)fh, (float)guideRect.left + gap * (float)fw, (float)guideRect.top + end * (float)fh, (float)guideRect.left + numberMx1 * (float)fw, (float)guideRect.top + numberMy1 * (float)fh, (float)guideRect.left + numberPx1 * (float)fw, (float)guideRect.top + numberPy1 * (float)fh};
            // mapPts is filled only on success; the loops below pick guidePos or mapPts from the
            // same flag.
            if(realCardPos) {
                dstToSrcTransformMatrix.mapPoints(mapPts, guidePos);
            }

            int expPts;
            // When the mapping failed, the unmapped guide coordinates are stored instead, so the
            // Result is always filled.
            for(expPts = 0; expPts < 8; ++expPts) {
                if(realCardPos) {
                    result.lineOriginalPos[expPts] = Math.round(mapPts[expPts]);
                } else {
                    result.lineOriginalPos[expPts] = Math.round(guidePos[expPts]);
                }
            }

            // expiryPos is x0, x1, y0, y1; this expands it into the four corners of an
            // axis-aligned box in the guide.
            float[] expPts1 = new float[]{(float)guideRect.left + dInfo.expiryPos[0] * (float)fw, (float)guideRect.top + dInfo.expiryPos[2] * (float)fh, (float)guideRect.left + dInfo.expiryPos[1] * (float)fw, (float)guideRect.top + dInfo.expiryPos[2] * (float)fh, (float)guideRect.left + dInfo.expiryPos[1] * (float)fw, (float)guideRect.top + dInfo.expiryPos[3] * (float)fh, (float)guideRect.left + dInfo.expiryPos[0] * (float)fw, (float)guideRect.top + dInfo.expiryPos[3] * (float)fh};
            if(realCardPos) {
                dstToSrcTransformMatrix.mapPoints(mapPts, expPts1);
            }

            // The expiry quad follows the number quad, at offsets 8 to 15.
            for(int i = 0; i < 8; ++i) {
                if(realCardPos) {
                    result.lineOriginalPos[i + 8] = Math.round(mapPts[i]);
                } else {
                    result.lineOriginalPos[i + 8] = Math.round(expPts1[i]);
                }
            }
        } else {
            // These are the same sixteen values as in the unmapped fallback above, rounded after
            // scaling rather than before adding the guide offset.
            result.lineOriginalPos[0] = guideRect.left + Math.round(numberPx0 * (float)fw);
            result.lineOriginalPos[1] = guideRect.top + Math.round(numberPy0 * (float)fh);
            result.lineOriginalPos[2] = guideRect.left + Math.round(gap * (float)fw);
            result.lineOriginalPos[3] = guideRect.top + Math.round(end * (float)fh);
            result.lineOriginalPos[4] = guideRect.left + Math.round(numberMx1 * (float)fw);
            result.lineOriginalPos[5] = guideRect.top + Math.round(numberMy1 * (float)fh);
            result.lineOriginalPos[6] = guideRect.left + Math.round(numberPx1 * (float)fw);
            result.lineOriginalPos[7] = guideRect.top + Math.round(numberPy1 * (float)fh);
            result.lineOriginalPos[8] = guideRect.left + Math.round(dInfo.expiryPos[0] * (float)fw);
            result.lineOriginalPos[9] = guideRect.top + Math.round(dInfo.expiryPos[2] * (float)fh);
            result.lineOriginalPos[10] = guideRect.left + Math.round(dInfo.expiryPos[1] * (float)fw);
            result.lineOriginalPos[11] = guideRect.top + Math.round(dInfo.expiryPos[2] * (float)fh);
            result.lineOriginalPos[12] = guideRect.left + Math.round(dInfo.expiryPos[1] * (float)fw);
            result.lineOriginalPos[13] = guideRect.top + Math.round(dInfo.expiryPos[3] * (float)fh);
            result.lineOriginalPos[14] = guideRect.left + Math.round(dInfo.expiryPos[0] * (float)fw);
            result.lineOriginalPos[15] = guideRect.top + Math.round(dInfo.expiryPos[3] * (float)fh);
        }

    }

    private static int ScanCardFrame(OcrConfigSDK config) {
        if(config == null) {
            WpLogger.logDebug("QCR", "configsdk is null (ScanCardFrame)");
            return 0;
        } else {
            return ScanFrame(config);
        }
    }

    /**
     * Runs one native scan on the frame already copied into mConfig and fills result. It returns 0
     * on a null config or buffer, once complete is set, or when the scan result is not 3. The byte
     * array is only null-checked here; the pixels reach ScanFrame through mConfig.
     */
    private static int RecognizeCardPreviewInternal(byte[] buffer, int orientation, int type, Result result) {
        if(mConfig == null) {
            WpLogger.logDebug("QCR", "mConfig is null (RecognizeCardPreviewInternal)");
            return 0;
        } else if(buffer == null) {
            WpLogger.logDebug("QCR", "preview is null (RecognizeCardPreviewInternal)");
            return 0;
        } else if(mConfig.complete) {
            return 0;
        } else {
            // Clears the previous frame's detection before ScanFrame fills it again.
            mConfig.dInfo.reset();
            mConfig.reverseCamera = mReverseCamera;
            int res = ScanFrame(mConfig);

            DetectionInfo dInfo;
            try {
                // The clone lets the reverse-camera swap below change a copy. If cloning fails,
                // the shared object is used and gets modified in place.
                dInfo = mConfig.dInfo.clone();
            } catch (CloneNotSupportedException e) {
                WpLogger.logErrorWithThrowable("QCR", e);
                dInfo = mConfig.dInfo;
            }

            result.detectCard = dInfo.isCardDetected();
            float tempx;
            float tempy;
            // Rotates every corner by 180 degrees in normalized space (1 - value) and swaps the
            // diagonal labels. Example: TL (0.2, 0.3) becomes BR (0.8, 0.7).
            if(mReverseCamera) {
                WpLogger.logVerbose("QURAMTEST", "ReverseCamera");
                tempx = 1.0F - dInfo.cornerTLX;
                tempy = 1.0F - dInfo.cornerTLY;
                float tempx2 = 1.0F - dInfo.cornerTRX;
                float tempy2 = 1.0F - dInfo.cornerTRY;
                float tempx3 = 1.0F - dInfo.cornerBLX;
                float tempy3 = 1.0F - dInfo.cornerBLY;
                float tempx4 = 1.0F - dInfo.cornerBRX;
                float tempy4 = 1.0F - dInfo.cornerBRY;
                dInfo.cornerTLX = tempx4;
                dInfo.cornerTLY = tempy4;
                dInfo.cornerBRX = tempx;
                dInfo.cornerBRY = tempy;
                dInfo.cornerTRX = tempx3;
                dInfo.cornerTRY = tempy3;
                dInfo.cornerBLX = tempx2;
                dInfo.cornerBLY = tempy2;
            }

            // cardCorners is stored as TR, BR, BL, TL in preview pixels, with TL last at 6-7.
            result.cardCorners[6] = Math.round(dInfo.cornerTLX * (float)mConfig.cameraPreviewWidth);
            result.cardCorners[7] = Math.round(dInfo.cornerTLY * (float)mConfig.cameraPreviewHeight);
            result.cardCorners[0] = Math.round(dInfo.cornerTRX * (float)mConfig.cameraPreviewWidth);
            result.cardCorners[1] = Math.round(dInfo.cornerTRY * (float)mConfig.cameraPreviewHeight);
            result.cardCorners[2] = Math.round(dInfo.cornerBRX * (float)mConfig.cameraPreviewWidth);
            result.cardCorners[3] = Math.round(dInfo.cornerBRY * (float)mConfig.cameraPreviewHeight);
            result.cardCorners[4] = Math.round(dInfo.cornerBLX * (float)mConfig.cameraPreviewWidth);
            result.cardCorners[5] = Math.round(dInfo.cornerBLY * (float)mConfig.cameraPreviewHeight);
            // Only scan result 3 produces text and positions; the corners above are written for
            // every scan.
            if(res == 3) {
                result.lineType[0] = 40;
                int pos = 0;
                int spaceIdx = 0;

                // Card number digits, with a space inserted after each index listed in spaceIndices
                for(int idx = 0; idx < dInfo.prediction_length; ++idx) {
                    result.lineText[0][pos++] = Character.forDigit(dInfo.prediction[idx], 10);
                    // spaceIdx advances only on a match, so the indices must ascend, and a 0 entry
                    // stops all further spaces. Example: with 16 digits and {3,7,11,0}, the text
                    // is "1234 5678 9012 3456".
                    if(idx == dInfo.spaceIndices[spaceIdx] && dInfo.spaceIndices[spaceIdx] != 0) {
                        ++spaceIdx;
                        result.lineText[0][pos++] = 32;
                    }
                }

                // A 0 char ends the number text after the last digit or space.
                result.lineText[0][pos] = 0;
                // A negative month or year means no expiry was read. Otherwise the text is MM/YY
                // in positions 0 to 4.
                if(dInfo.expiry_year >= 0 && dInfo.expiry_month >= 0) {
                    result.lineType[1] = 41;
                    result.lineText[1][0] = Character.forDigit(dInfo.expiry_month / 10, 10);
                    result.lineText[1][1] = Character.forDigit(dInfo.expiry_month % 10, 10);
                    result.lineText[1][2] = 47;
                    // Example: month 7 and year 2026 give "07/26": 0 and 7, '/', then (26)/10=2
                    // and 2026%10=6.
                    int tempx1 = dInfo.expiry_year % 100;
                    result.lineText[1][3] = Character.forDigit(tempx1 / 10, 10);
                    int tempx2 = 4;
                    tempx1 = dInfo.expiry_year % 10;
                    result.lineText[1][tempx2] = Character.forDigit(tempx1, 10);
                } else {
                    // A line type of 0 marks the expiry line as absent; its old text is left in
                    // place.
                    result.lineType[1] = 0;
                }

                setPositionInfo(dInfo, result);
                // On success this returns the card type, which can be negative (for example -7,
                // -8, -9 or -100), so callers should compare against 0 rather than test for a
                // positive value.
                return dInfo.creditCardType;
            } else {
                return 0;
            }
        }
    }

    /**
     * Uses a guide box centered from the preview size, and whatever rotation setCwPreviewDegree
     * set last. mConfig must already exist: setFrameBuffer only logs on null, but
     * setCenterGuideRect then dereferences it.
     */
    public static int RecognizeCardPreview(byte[] buffer, int width, int height, Result result) {
        WpLogger.logInfo("QCR", "recognizeCardPreview : width = " + width + ", height = " + height);
        // The frame must be copied before RecognizeCardPreviewInternal calls ScanFrame on mConfig.
        setFrameBuffer(mConfig, buffer, width, height);
        setCenterGuideRect(width, height);
        WpLogger.logInfo("QCR", "guide rect is [" + mConfig.guide_x + ", " + mConfig.guide_y + ", " + mConfig.guide_w + ", " + mConfig.guide_h + "]");
        return RecognizeCardPreviewInternal(buffer, width, height, result);
    }

    /**
     * In setPositionInfo, only 90 and 270 change how corners are mapped; any other value is
     * treated as unrotated.
     */
    public static void setCwPreviewDegree(int degree) {
        WpLogger.logInfo("QCR", "setCwPreviewDegree : " + degree);
        if(mConfig == null) {
            WpLogger.logDebug("QCR", "mConfig is null (setCwPreviewDegree)");
        } else {
            mConfig.cwPreviewDegree = degree;
        }
    }

    /**
     * Fits a card-shaped box around the center of the given rectangle. When the ratios differ, the
     * box lands halfway between fitting inside and covering, so it can extend past the given
     * edges.
     */
    public static void setGuideRect(int l, int t, int r, int b) {
        if(mConfig == null) {
            WpLogger.logDebug("QCR", "mConfig is null (setGuideRect2)");
        } else {
            // 960/604, the same proportions that setCenterGuideRect and TrimCardImage use.
            float cardratio = 1.589404F;
            int width = Math.abs(r - l);
            int height = Math.abs(b - t);
            int centerX = l + width / 2;
            int centerY = t + height / 2;
            // Example: a 400x400 box at the origin gives fitHeight 251, height (400-251)/2+251=325
            // and width 516. The final box has left -58, top 38, width 516 and height 324.
            if(cardratio > (float)width / (float)height) {
                int fitHeight = (int)((float)width / cardratio);
                height = (height - fitHeight) / 2 + fitHeight;
                width = (int)((float)height * cardratio);
            } else if(cardratio < (float)width / (float)height) {
                int fitWidth = (int)((float)height * cardratio);
                width = (width - fitWidth) / 2 + fitWidth;
                height = (int)((float)width / cardratio);
            }

            // Halving the odd height 325 twice loses one pixel, which is why the final height here
            // is 324 rather than 325.
            l = centerX - width / 2;
            t = centerY - height / 2;
            mConfig.setGuideLine(l, t, centerX + width / 2 - l, centerY + height / 2 - t);
        }
    }

    /**
     * Takes effect at the next recognition call; it does not need mConfig.
     */
    public static void setReverseCamera(boolean reverseCamera) {
        mReverseCamera = reverseCamera;
    }

    /**
     * Guide-rectangle variant of RecognizeCardPreview: left, top, right and bottom go through
     * setGuideRect. Like the other overload, it requires InitEngine to have run.
     */
    public static int RecognizeCardPreview(byte[] buffer, int left, int top, int right, int bottom, int width, int height, Result result) {
        WpLogger.logInfo("QCR", "recognizeCardPreview : width = " + width + ", height = " + height + ", guide rect = [" + left + ", " + top + ", " + right + ", " + bottom + "]");
        // The rotation comes from the camera direction and overrides any earlier
        // setCwPreviewDegree value.
        if(mReverseCamera) {
            mConfig.cwPreviewDegree = 270;
        } else {
            mConfig.cwPreviewDegree = 90;
        }

        setFrameBuffer(mConfig, buffer, width, height);
        setGuideRect(left, top, right, bottom);
        return RecognizeCardPreviewInternal(buffer, width, height, result);
    }

    /**
     * Runs native detection on the given image without using mConfig, returning the native result.
     * recog_position needs room for eight ints and is written only when the result is 1.
     */
    public static int DetectCardAccuracy(byte[] preview_buf, int width, int height, int format, int[] recog_position) {
        if(preview_buf == null) {
            WpLogger.logDebug("QCR", "preview is null (DetectCardAccuracy)");
            return 0;
        } else if(recog_position == null) {
            WpLogger.logDebug("QCR", "borders is null (DetectCardAccuracy)");
            return 0;
        } else {
            int[] borders = new int[8];
            int result = DetectCard(preview_buf, width, height, format, borders);
            if(result == 1) {
                for(int i = 0; i < 8; ++i) {
                    // Shifts the points by one: the caller's point 0 is the native point 1, and
                    // native point 0 ends up last, at 6-7.
                    recog_position[i] = borders[(i + 2) % 8];
                }
            }

            return result;
        }
    }

    /**
     * Crops the card at the given corners into a fixed 960x604 image, 4 bytes per pixel. It
     * returns null on a null argument or a native failure, and writes outSize[0..1] only on
     * success.
     */
    public static byte[] TrimCardImage(byte[] preview_buf, int width, int height, int format, int[] recog_position, int[] outSize) {
        if(preview_buf == null) {
            WpLogger.logDebug("QCR", "preview_buf is null (TrimCardImage)");
            return null;
        } else if(recog_position == null) {
            WpLogger.logDebug("QCR", "borders is null (TrimCardImage)");
            return null;
        } else if(outSize == null) {
            WpLogger.logDebug("QCR", "outSize is null (TrimCardImage)");
            return null;
        } else {
            // 960 * 604 * 4 = 2,319,360 bytes, allocated for every call.
            byte[] buffer = new byte[960 * 604 * 4];
            int[] borders = new int[8];

            for(int i = 0; i < 8; ++i) {
                // The inverse of the shift in DetectCardAccuracy, so its positions can be passed
                // here unchanged.
                borders[(i + 2) % 8] = recog_position[i];
            }

            // The output size is fixed at 960x604 whatever the preview size.
            if(GetCardImage(preview_buf, width, height, format, borders, buffer, 960, 604) == 1) {
                outSize[0] = 960;
                outSize[1] = 604;
                return buffer;
            } else {
                return null;
            }
        }
    }

    /**
     * The native version is built from its three parts and compared as a string, so it must match
     * exactly.
     */
    public static final boolean CheckVersionValid() {
        String nativeVersion = GetMajorVersion() + "." + GetMinorVersion() + "." + GetPatchVersion();
        boolean valid = true;
        if(!nativeVersion.equals("2.14.0")) {
            WpLogger.logDebug("QCR", "Native Version Not Matched. Expect=[2.14.0] but current=[" + nativeVersion + "]");
            valid = false;
        }

        return valid;
    }

    /**
     * Calls into the native library, so it only works once loadLibrary has succeeded.
     */
    public static String PrintVersion() {
        return "java api version : 2.14.0\nnative so version : " + GetMajorVersion() + "." + GetMinorVersion() + "." + GetPatchVersion();
    }
}
