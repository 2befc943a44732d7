/*
 * Reports whether a second view's vertical span on screen starts or ends inside a first view's
 * span, or ends below it, using screen y positions and measured heights.
 */
package com.samsung.android.samsungpay.gear.common.util

import android.view.View

object ViewHandleUtil {
    @JvmStatic
    fun isViewOverlapping(firstView: View, secondView: View): Boolean {
        val firstPosition = IntArray(2)
        val secondPosition = IntArray(2)
        // Only the first view is re-measured, with an unspecified spec; the second view keeps its
        // last measured height.
        firstView.measure(0, 0)
        firstView.getLocationOnScreen(firstPosition)
        secondView.getLocationOnScreen(secondPosition)
        val viewTop = firstPosition[1]
        val viewBottom = firstPosition[1] + firstView.measuredHeight
        val lastSameLabelViewTop = secondPosition[1]
        val lastSameLabelViewBottom = secondPosition[1] + secondView.measuredHeight
        // Example: first view spans y 100–150; a second view at 120–170 or at 200–250 gives true,
        // and either top at y 0 gives false.
        return (((lastSameLabelViewTop > viewTop && lastSameLabelViewTop < viewBottom)
                || (lastSameLabelViewBottom > viewTop && lastSameLabelViewBottom < viewBottom)
                || lastSameLabelViewBottom > viewBottom)
                && viewTop != 0
                && lastSameLabelViewTop != 0)
    }
}
