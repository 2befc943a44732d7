/*
 * Answers display and screen-size queries through one of two adapters, picked on each call by
 * RosVersion.isAboveROS(). The newer adapter reads WindowManager.currentWindowMetrics, and the
 * older one reads the deprecated defaultDisplay. No adapter is cached, so every public call builds
 * a fresh, stateless one. measureScreenSize gives the usable area, while getDisplaySize gives the
 * full bounds.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Insets
import android.graphics.Point
import android.util.Size
import android.view.Display
import android.view.WindowInsets
import android.view.WindowManager
import android.view.WindowMetrics

object DisplayUtils {

    @JvmStatic
    fun getDisplay(activity: Activity) = getDisplayAdapter().getDisplay(activity)

    @JvmStatic
    fun getDisplaySize(context: Context) = getDisplayAdapter().getDisplaySize(context)

    @JvmStatic
    fun measureScreenSize(context: Context): Size {
        return getDisplayAdapter().measureDisplaySize(context)
    }

    /**
     * The NewApi suppression holds only if isAboveROS() is false on any release that lacks
     * WindowMetrics and Activity.getDisplay.
     */
    @SuppressLint("NewApi")
    internal fun getDisplayAdapter(): DisplayAdapter =
        if (RosVersion.isAboveROS()) {
            WindowMetricsDisplayAdapter()
        } else {
            LegacyDisplayAdapter()
        }

    internal abstract class DisplayAdapter {
        fun getWindowManager(context: Context): WindowManager =
            context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        /**
         * Copies x into width and y into height.
         */
        fun pointToSize(point: Point): Size = Size(point.x, point.y)

        abstract fun getDisplay(activity: Activity): Display
        abstract fun getDisplaySize(context: Context): Point
        abstract fun measureDisplaySize(context: Context): Size
    }

    internal class LegacyDisplayAdapter : DisplayAdapter() {
        override fun measureDisplaySize(context: Context): Size {
            @Suppress("DEPRECATION")
            return getWindowManager(context).defaultDisplay.let { display ->
                val point = Point()
                // getSize reports the area the app may use, while getDisplaySize below uses
                // getRealSize for the whole display.
                display.getSize(point)
                pointToSize(point)
            }
        }

        override fun getDisplaySize(context: Context): Point =
            getWindowManager(context).let { wm ->
                val point = Point()
                wm.defaultDisplay.getRealSize(point)
                point
            }

        override fun getDisplay(activity: Activity): Display {
            return getWindowManager(activity).defaultDisplay
        }
    }

    internal class WindowMetricsDisplayAdapter : DisplayAdapter() {
        /**
         * Subtracts navigation-bar and cutout insets from the window bounds, counting them even
         * while hidden. For example, bounds of 1080x2400 with a top cutout of 80 and a bottom bar
         * of 126 give 1080x2194.
         */
        private fun calculateSize(metrics: WindowMetrics): Size {
            val windowInsets = metrics.windowInsets

            val insetsIgnoringVisibility: Insets =
                windowInsets.getInsetsIgnoringVisibility(
                    WindowInsets.Type.navigationBars() or WindowInsets.Type.displayCutout()
                )
            val insetsWidth = insetsIgnoringVisibility.right + insetsIgnoringVisibility.left
            val insetsHeight = insetsIgnoringVisibility.top + insetsIgnoringVisibility.bottom

            val bounds = metrics.bounds
            return Size(
                bounds.width() - insetsWidth,
                bounds.height() - insetsHeight)
        }

        override fun measureDisplaySize(context: Context): Size =
            calculateSize(getWindowManager(context).currentWindowMetrics)

        /**
         * Uses the right and bottom edges, which equal width and height only when the bounds start
         * at 0,0.
         */
        override fun getDisplaySize(context: Context): Point =
            getWindowManager(context).currentWindowMetrics.bounds.let { bounds ->
                Point(bounds.right, bounds.bottom)
            }

        /**
         * Throws NullPointerException if the activity has no display yet.
         */
        override fun getDisplay(activity: Activity): Display = activity.display!!
    }
}
