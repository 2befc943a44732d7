/*
 * Converts between Android bitmaps and a packed one-bit-per-pixel image with a small size header,
 * and compresses that data with zlib through Deflater and Inflater. For encoding, getSignByteData
 * calls convertBitmap, which allocates the instance buffers, thresholds each pixel into monoPixels
 * with fillMonoPixels and packs them with packWbmp; the result is deflated and, if above the
 * limit, the bitmap is scaled down and encoded again. For decoding, convertCompressedToBitmap
 * inflates the data, reads width and height from the header and expands each bit to an ARGB_8888
 * pixel. The instance fields are shared by every call on the same object.
 */
package com.samsung.android.samsungpay.gear.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.samsung.android.samsungpay.gear.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import unnamed.WpLogger;

public class WbmpConvertor {

    public static final String TAG = WbmpConvertor.class.getSimpleName();

    public static byte[] compress(byte [] data) throws IOException {
        Deflater deflater = new Deflater();

        WpLogger.logInfo(TAG, "compress source lengh : " + data.length);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

        byte [] buffer = new byte [1024];
        int buffLen, loop = 0;

        // A fresh Deflater always needs input, so the else branch only logs; finish() right after
        // setInput makes the whole array one complete stream.
        if (deflater.needsInput()){
            deflater.setLevel(Deflater.BEST_COMPRESSION);
            deflater.setInput(data, 0, data.length);
            deflater.finish();
        } else {
            WpLogger.logDebug(TAG, "compress deflater error, no need input!");
        }

        // Drains compressed output 1024 bytes at a time until the deflater reports the stream
        // complete; a short chunk before the end is logged but still written.
        while (!deflater.finished()){
            buffLen = deflater.deflate(buffer);
            loop++;
            if (buffLen < buffer.length && !deflater.finished()){
                WpLogger.logDebug(TAG, "deflate[" + loop + "] check Bytes ("
                        + buffLen + "), f:n:i:o [" + deflater.finished()+ ":"
                        + deflater.needsInput() +":"+ deflater.getTotalOut()
                        + ":" + deflater.getTotalIn() +"]"
                );
            }
            outputStream.write(buffer, 0, buffLen);
        }

        outputStream.close();
        // end() frees the native zlib memory held by the Deflater; closing a ByteArrayOutputStream
        // has no effect.
        deflater.end();
        return outputStream.toByteArray();
    }

    public static Bitmap convertCompressedToBitmap(Context context, byte[] compressedData) {
        Bitmap bm = null;
        byte[] result_byte = compressedData;

        try {
            int maxWidth = context.getResources().getDimensionPixelSize(R.dimen.register_signature_sign_area_width);
            int maxHeight = context.getResources().getDimensionPixelSize(R.dimen.register_signature_sign_area_height);
            int result_width;
            int result_height;

            // decompress the result again while the decoded size is larger than the sign area
            do {
                result_byte = decompress(result_byte);
                // The first four bytes are big-endian 16-bit width and height: bytes 0x01 0x2C
                // 0x00 0x96 give width 300 and height 150.
                result_width = ((result_byte[0] & 0xff)<<8)|(result_byte[1] & 0xff);
                result_height =  ((result_byte[2]&0xff)<<8)|(result_byte[3] &0xff);
            } while (result_width > maxWidth || result_height > maxHeight);
            WpLogger.logInfo(TAG, "convertCompressedByteToBitmap, origin data width = " + result_width + ", height = " + result_height);

        }catch (IOException | DataFormatException e) {
            e.printStackTrace();
        }

        if( result_byte != null ) {
            // Type 1 selects the four-byte header, matching what convertBitmap writes for any
            // destination other than 2.
            byte[] data = convertMonoToBitmap( result_byte, 1);

            int width = ((result_byte[0] & 0xff)<<8)|(result_byte[1] & 0xff);
            int height =  ((result_byte[2]&0xff)<<8)|(result_byte[3] &0xff);

            WpLogger.logInfo(TAG, "convertCompressedByteToBitmap, width = "+width+", height = "+height);
            try {
                // ARGB_8888 stores four bytes per pixel in R, G, B, A order in memory, so the
                // expanded array lines up byte for byte; it is at least width × height × 4 bytes
                // long, as copyPixelsFromBuffer requires, and extra trailing bytes are not read.
                bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bm.copyPixelsFromBuffer(ByteBuffer.wrap(data));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        return bm;

    }

    // expands each 1-bit pixel after the header into 4 ARGB_8888 bytes
    public static byte[] convertMonoToBitmap(byte[] data, int type) {
        WpLogger.logInfo(TAG, "convertMonoToBitmap8888 - imageSource = " + type);
        // Each input byte holds 8 pixels and each pixel becomes 4 bytes, hence 32 output bytes per
        // input byte; header bytes are counted too, which only leaves unused zeroed space at the
        // end.
        byte[] array = new byte[data.length*32];

        int start;
        // Type 0 means a two-byte header (one byte each for width and height), any other value a
        // four-byte header; header bytes are skipped, not drawn.
        if (type == 0) {
            start = 2;
        } else {
            start = 4;
        }

        int index = 0;

        for (int i = start; i < data.length; i++) {

            byte value = data[i];
            int p;

            // An all-zero byte is 8 clear pixels, so 32 zero bytes are written without testing
            // each bit.
            if (value == 0) {
                for (int u = 0; u < 32; u++) {
                    array[index] = 0;
                    index++;
                }
            } else {
                // Bits are read from the most significant down, the order packWbmp shifts them in:
                // 0xA0 gives set, clear, set, then five clear pixels.
                int [] arrmul = {128, 64, 32, 16, 8, 4, 2, 1};
                for (int u = 0; u < 8; u++) {
                    p = arrmul[u] & value;
                    if (p != 0) {
                        // A set bit becomes an opaque near-black pixel (R, G and B of 6, alpha
                        // 255); a clear bit becomes fully transparent.
                        array[index] = 0x06;
                        array[index + 1] = 0x06;
                        array[index + 2] = 0x06;
                        array[index + 3] = (byte) 0xff;
                    } else {
                        array[index] = 0;
                        array[index + 1] = 0;
                        array[index + 2] = 0;
                        array[index + 3] = 0;
                    }
                    index += 4;
                }
            }
        }
        return array;
    }

    public static byte[] decompress(byte [] data) throws IOException, DataFormatException {
        Inflater inflater = new Inflater();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int buffLen, cnt = 0, loop = 0;

        WpLogger.logInfo(TAG, "decompress compressed lengh : " + data.length);

        if (inflater.needsInput()){
            inflater.setInput(data, 0, data.length);
        } else {
            WpLogger.logDebug(TAG, "decompress inflater error, no need input!");
        }

        // Inflates in 1024-byte chunks until the end of the zlib stream; if the inflater asks for
        // input before finishing, the whole array is given to it again.
        while (!inflater.finished()){
            if (inflater.needsInput()){
                WpLogger.logDebug(TAG, "decompress inflater set input 2nd time");
                inflater.setInput(data,0,data.length);
            }

            buffLen = inflater.inflate(buffer);
            cnt += buffLen;
            loop++;
            if (buffLen < buffer.length && inflater.getRemaining() > 0){
                WpLogger.logDebug(TAG, "inflate[" + loop + "] check Bytes ("
                        + buffLen + ":"+ cnt+"), f:n:t:r [" + inflater.finished()
                        + ":" + inflater.needsInput() +":"+ inflater.getTotalIn()
                        + ":" + inflater.getRemaining() +"]"
                );
                if ((inflater.getRemaining() > 0) && inflater.needsInput()){
                    WpLogger.logDebug(TAG, "inflate[" + loop + "], set Input again from "+ cnt);
                    inflater.setInput(data,cnt,data.length - cnt);
                    WpLogger.logDebug(TAG, "inflate[" + loop + "], check f : " + inflater.finished());
                }

            }
            outputStream.write(buffer, 0, buffLen);
        }

        // loop stays 0 only when the inflater reported finished before any inflate call.
        if (loop == 0){
            WpLogger.logDebug(TAG, "decompress do not inflated!!");
        }

        outputStream.close();
        // end() frees the native zlib memory held by the Inflater.
        inflater.end();
        byte[] uncompressedData = outputStream.toByteArray();

        return uncompressedData;
    }

    /**
     * Holds the packed output of the latest convertBitmap and is returned to the caller as is; a
     * later call allocates a new array rather than overwriting one already returned.
     */
    public byte [] rawBitmapData;
    /**
     * One 0 or 1 per pixel in row-major order, alive only during convertBitmap, which sets it back
     * to null after packing.
     */
    public byte[] monoPixels;

    /**
     * Must run after convertBitmap has sized monoPixels to width × height; x walks rows and y
     * columns, so getPixel(y, x) reads column y of row x and values are stored row by row. If the
     * bitmap is recycled or getPixel throws, filling stops and the remaining entries stay 0.
     */
    public final void fillMonoPixels(Bitmap bmpOriginal, int width, int height) {
        int i = 0;
        for (int x = 0; x < height; x++) {
            for (int y = 0; y < width; y++) {

                try {
                    if (bmpOriginal.isRecycled()) {
                        WpLogger.logDebug(TAG, "bmpOriginal is recycled!!");
                        return;
                    }
                    int pixel = bmpOriginal.getPixel(y, x);

                    // get red
                    int red = Color.red(pixel);
                    // get green
                    int green = Color.green(pixel);
                    // get blue
                    int blue = Color.blue(pixel);

                    // Uses the common 0.299/0.587/0.114 weights; below 10 becomes 0, anything else
                    // 1: pure black gives 0, while gray (20, 20, 20) gives 20 and so 1.
                    int luminance = (int) ((0.299 * red) + (0.587 * green) + (0.114 * blue));
                    if (luminance < 10) {
                        monoPixels[i] = 0;
                    } else {
                        monoPixels[i] = 1;
                    }
                    i++;
                } catch (Exception e) {
                    WpLogger.logDebug(TAG, e.toString());
                    return;
                }
            }
        }
    }

    public byte[] convertBitmap(Bitmap bmpOriginal, int destination) {
        WpLogger.logInfo(TAG, "convertBitmap destination " + destination);

        boolean removeHead = false;
        int headerLen = 4;

        int width = bmpOriginal.getWidth();
        int height = bmpOriginal.getHeight();

        int totalLen = width * height;

        monoPixels = new byte[totalLen];

        // Destination 2 selects the two-byte header holding only the low byte of width and height;
        // every other value keeps the four-byte big-endian header.
        if (destination == 2)  {
            removeHead = true;
            headerLen = 2;
        }

        // The 8 spare bytes cover the final partial byte when the pixel count is not a multiple of
        // 8: 10 × 1 pixels need 2 packed bytes, but totalLen / 8 is only 1. Unused bytes stay
        // zero.
        rawBitmapData = new byte[headerLen+8+totalLen/8];

        fillMonoPixels(bmpOriginal, width, height);

        WpLogger.logVerbose(TAG, "width = "+width+" height = "+height +", "+totalLen);
        packWbmp(width, height, removeHead);

        WpLogger.logVerbose(TAG, "mRawBitmapData length = " + rawBitmapData.length);

        // Dropping the per-pixel array frees width × height bytes once packing is done.
        monoPixels = null;
        return rawBitmapData;
    }

    public final void packWbmp(int width, int height, boolean removeHead) {

        int indx = 0;
        int index = 0;

        if( removeHead ) {

            // Only the low 8 bits are written, so a width or height above 255 is cut down: 300 is
            // stored as 44.
            rawBitmapData[indx++] = (byte) (width & 0xff);
            rawBitmapData[indx++] = (byte) (height & 0xff);

        } else {

            rawBitmapData[indx++] = (byte) ((width >> 8) & 0xff);
            rawBitmapData[indx++] = (byte) (width & 0xff);
            rawBitmapData[indx++] = (byte) ((height >>> 8) & 0xff);
            rawBitmapData[indx++] = (byte) (height & 0xff);
        }

        //--------------------------------------------------------------------------
        // Raw Data
        //--------------------------------------------------------------------------

        while (index < monoPixels.length) {

            // Packs 8 consecutive pixels per byte, the first in the most significant bit, running
            // on across row ends; past the last pixel zeros are shifted in, so 3 leftover pixels
            // 1, 0, 1 give 0b10100000.
            byte packed = monoPixels[index];

            for (int i = 1; i < 8; i++) {
                if ((index + i) < monoPixels.length) {
                    packed =  (byte) ((packed << 1) | monoPixels[index + i]);
                }
                else {
                    packed = (byte) (packed << 1);
                }

            }

            rawBitmapData[indx++] = packed;
            index += 8;
        }

    }

    public Bitmap scaleBitmap( Bitmap bmp, int width, int height) {

        bmp.setDensity(Bitmap.DENSITY_NONE);
        return Bitmap.createScaledBitmap(bmp, width, height, true);
    }

    public byte[] getSignByteData(Bitmap bitmap, int maxLimit) {

        if (bitmap == null) {
            WpLogger.logDebug(TAG, "bitmap is null. return");
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        WpLogger.logDebug(TAG, "getSignByteData width : " + width + ", height : " + height);

        try {
            // Destination 3 gives the four-byte header that convertCompressedToBitmap reads back.
            byte[] wbmp = convertBitmap(bitmap, 3);
            wbmp = compress(wbmp);
            WpLogger.logInfo(TAG, "converted size : " + wbmp.length);

            // Data at or under maxLimit is returned unscaled after a single compression.
            if (wbmp.length <= maxLimit) {
                WpLogger.logDebug(TAG, "wbmp.lengh <= maxLimit " + wbmp.length + " : " + maxLimit + " , end getSignByteData");
                return wbmp;
            }
            int newWidth = (int) (width * 0.8);
            int newHeight = (int) (height * 0.8);

            // Each pass scales scaledBm, the full-size image, rather than the previous smaller
            // result, so every size is taken from the original width and height.
            Bitmap scaledBm = Bitmap.createBitmap(bitmap);
            Bitmap bm = scaleBitmap(scaledBm, newWidth, newHeight);
            WpLogger.logInfo(TAG, "bitmap after resizing : " + bm.getByteCount());

            byte[] comp = compress(wbmp);
            WpLogger.logInfo(TAG, "bitmap after compress : " + comp.length);

            StringBuilder stringBuilder = new StringBuilder();
            int i = 1;
            // shrink the bitmap by a further 5% per pass until the compressed data fits
            while (comp.length > maxLimit) {
                stringBuilder.append(TAG + "still bigger than maxLimit - comppressed.length = " + comp.length + ", i : " + i + "\n");
                // percent is 0.75 on pass 1 and 0.70 on pass 2, so a 400-pixel-wide signature
                // becomes 300 and then 280 pixels wide.
                double percent = 0.8 - (i * 0.05);

                newWidth = (int) (width * percent);
                newHeight = (int) (height * percent);
                bm = scaleBitmap(scaledBm, newWidth, newHeight);
                wbmp = convertBitmap(bm, 3);
                comp = compress(wbmp);
                i++;
            }

            if (stringBuilder.length() > 0) {
                WpLogger.logDebug(TAG, stringBuilder.toString());
            }

            WpLogger.logDebug(TAG, "getSignByteData done compressed size : " + comp.length);

            return comp;
        }catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
