/*
 * Pairs a full bitmap with a cropped bitmap as one value.
 */
package unnamed

import android.graphics.Bitmap

data class ScannerImage(val full: Bitmap, val cropped: Bitmap)
