/*
 * Supplies an overlay view together with its associated scan step.
 */
package unnamed

import android.view.View

interface TutorialOverlay {
    fun getOverlayView(): View
    fun getStep(): ScanStep
}
