/*
 * Adds a drawable image view to the content layout found under a given view, then re-points the
 * view that followed it so that it hangs off the new image. customize finds the layout and
 * createBigImage inserts the image.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

internal class BigImageCustomizer {

    /**
     * The new image's id is generated before the view is added, because the re-chaining step below
     * uses that id.
     */
    private fun createBigImage(view: ViewGroup) {
        val newImageView = ImageView(view.context).apply {
            adjustViewBounds = true
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                j = ConstraintIds.bigImageAnchor
                f = ConstraintIds.bigImageFirstBound
                g = ConstraintIds.bigImageSecondBound
                topMargin = view.resources.getDimensionPixelSize(DimenRes.bigImageTopMargin)
            }

            id = IdGenerator.generateViewId()

            setImageResource(DrawableRes.bigImage)
        }
        view.addView(newImageView)

        // chain the following view to the new image
        view.findViewById<View>(ConstraintIds.afterBigImage)?.let {
            // The cast throws ClassCastException if the following view does not hold
            // ConstraintLayout params. The params are assigned back so the change takes effect.
            val layoutParams = it.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.j = newImageView.id
            it.layoutParams = layoutParams
        }
    }

    fun customize(view: View) {
        val contentLayout: ViewGroup = view.findViewById(ConstraintIds.contentLayout)
        createBigImage(contentLayout)
    }
}
