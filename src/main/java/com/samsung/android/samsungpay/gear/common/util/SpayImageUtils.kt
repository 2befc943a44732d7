/*
 * Masks card images with a drawable resource and writes them out as WEBP. cardImgMasking and the
 * path-based imageMasking load a file into a bitmap and pass it to the bitmap overload of
 * imageMasking. That overload scales the source, or a plain white bitmap when none loaded, to the
 * target size and keeps only the pixels where the mask drawable is opaque. Failures are logged or
 * printed and returned as false or null, not thrown. cardImgMasking and saveBitmapFile recycle the
 * bitmaps they create or are given.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import com.samsung.android.samsungpay.gear.R
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import unnamed.WpLogger

object SpayImageUtils {
    @JvmStatic
    fun cardImgMasking(context: Context, imgPath: String?): Boolean {
        /* Create bitmap file */
        if (imgPath == null) return false
        try {
            // The image at imgPath is overwritten in place. A missing file skips straight to the
            // final false return.
            val totalCardImgFile: File =
                File(imgPath)
            if (totalCardImgFile.exists()) {
                // createFromPath gives null when the file cannot be decoded. imageMasking then
                // masks a white bitmap, so the file is still overwritten, with the bare mask
                // shape.
                val teststr: BitmapDrawable? =
                    Drawable.createFromPath(imgPath) as BitmapDrawable?
                val crdImg: Bitmap? = teststr?.getBitmap()
                // Passing 0 for both sizes makes imageMasking use the card list dimension
                // resources.
                val maskedBitmap: Bitmap? = imageMasking(
                    context,
                    crdImg,
                    R.drawable.pay_compapp_card_mask,
                    0,
                    0
                )
                if (maskedBitmap == null) {
                    WpLogger.logDebug(
                        "SpayImageUtils",
                        "ImageMasking is null"
                    )
                    return false
                }
                // Integer division halves each side; for example, 301x190 becomes 150x95.
                val resized =
                    Bitmap.createScaledBitmap(
                        maskedBitmap,
                        (maskedBitmap.getWidth() / 2),
                        (maskedBitmap.getHeight() / 2), true
                    )

                try {
                    // use closes the stream even when compress throws.
                    FileOutputStream(imgPath).use { fOut ->
                        resized.compress(Bitmap.CompressFormat.WEBP, 100, fOut)
                    }
                    WpLogger.logInfo(
                        "SpayImageUtils",
                        "cardImgMasking return is true"
                    )
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                    WpLogger.logDebug(
                        "SpayImageUtils",
                        "ImageMasking false in catch"
                    )
                    return false
                } finally {
                    // Runs on success and on failure alike, after the return value is chosen, so
                    // neither bitmap can be drawn afterwards.
                    resized.recycle()
                    maskedBitmap.recycle()
                }
            }
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        WpLogger.logDebug(
            "SpayImageUtils",
            "ImageMasking false "
        )
        return false
    }

    @JvmStatic
    fun imageMasking(
        context: Context, maskId: Int,
        width: Int, height: Int, cardArtUri: String?
    ): Bitmap? {
        WpLogger.logInfo("SpayImageUtils", "imageMasking() START")
        var cardBitmap: BitmapDrawable? = null
        try {
            // A failed or out-of-memory load leaves cardBitmap null. The overload below then masks
            // a white bitmap.
            cardBitmap = Drawable.createFromPath(cardArtUri) as BitmapDrawable?
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            cardBitmap = null
        }

        return imageMasking(context, cardBitmap?.getBitmap(), maskId, width, height)
    }

    @JvmStatic
    fun saveBitmapFile(cardBitmap: Bitmap, cardArtURI: String?) {
        WpLogger.logInfo("SpayImageUtils", "saveBitmapFile()")

        var fOut: FileOutputStream? = null
        // Only the path part of the URI is used, so both a file URI and a plain absolute path name
        // the target file.
        val path = Uri.parse(cardArtURI)
            .getPath()
        try {
            fOut = FileOutputStream(path)
            cardBitmap.compress(Bitmap.CompressFormat.WEBP, 100, fOut)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            try {
                fOut?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // cardBitmap is recycled whether or not writing worked, so the caller gives up the
            // bitmap by passing it here.
            cardBitmap.recycle()
        }
    }

    @JvmStatic
    fun imageMasking(
        context: Context, src: Bitmap?,
        maskId: Int, widthInt: Int, heightInt: Int
    ): Bitmap? {
        var width = widthInt
        var height = heightInt
        var maskBmp: Bitmap? = null
        var scaledMask: Bitmap? = null

        var combineBmp: Bitmap? = null
        var combineCanvas: Canvas? = null
        var paint: Paint? = null
        var maskDrawable: Drawable? = null

        // A zero width or height falls back to the card list dimension resources, and each side is
        // checked on its own.
        if (width == 0) {
            width = (context.getResources()
                .getDimensionPixelSize(R.dimen.cardlistview_verified_card_width))
        }
        if (height == 0) {
            height = (context.getResources()
                .getDimensionPixelSize(R.dimen.cardlistview_verified_card_height))
        }

        combineCanvas = Canvas()

        paint = Paint()

        try {
            // With no source, a white bitmap of the target size is masked instead, so the caller
            // still gets a card-shaped image.
            if (src == null) {
                scaledMask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                scaledMask.eraseColor(Color.WHITE)
            } else {
                scaledMask = Bitmap.createScaledBitmap(src, width, height, true)
            }
            maskDrawable = context.getResources()
                .getDrawable(maskId, null)

            // If the resource yields no drawable, combineBmp stays null and null is returned.
            if (maskDrawable != null) {
                maskDrawable.setBounds(0, 0, width, height)
                maskBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                val mCanvas = Canvas(maskBmp)
                maskDrawable.draw(mCanvas)

                combineBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)

                combineCanvas.setBitmap(combineBmp)
                combineCanvas.drawBitmap(scaledMask, 0f, 0f, null)

                // Mask and canvas are the same size, so no scaling happens and filtering is not
                // needed.
                paint.setFilterBitmap(false)
                // DST_IN keeps the source already drawn and multiplies its alpha by the mask's
                // alpha. A mask pixel with alpha 0 clears that pixel, alpha 255 keeps it as is,
                // and alpha 128 leaves it about half transparent.
                paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.DST_IN))
                combineCanvas.drawBitmap(maskBmp, 0f, 0f, paint)
                paint.setXfermode(null)

                combineCanvas.drawBitmap(combineBmp, 0f, 0f, null)
            }
        } catch (e: OutOfMemoryError) {
            // Errors are logged and printed, then combineBmp is returned as it stands at that
            // point.
            WpLogger.logAsVerbose(
                "SpayImageUtils",
                "imageMasking - outOfMemory exception"
            )
            e.printStackTrace()
        } catch (e: Exception) {
            WpLogger.logAsVerbose("SpayImageUtils", "imageMasking - exception : " + e)
            e.printStackTrace()
        }

        return combineBmp
    }
}
