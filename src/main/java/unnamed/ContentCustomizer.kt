/*
 * Adds an image to the partnership layout inside a given view, then points the partnership label's
 * j constraint at that image. customize finds the layout and hands it to createBigImage, which
 * builds the ImageView, adds it, and only then rewrites the label's params, so each call adds one
 * more image.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

class ContentCustomizer {

    private fun createBigImage(contentLayout: ViewGroup) {
        val bigImage = ImageView(contentLayout.context).apply {
            adjustViewBounds = true

            // MATCH_CONSTRAINT width lets the constraints size the image, while adjustViewBounds
            // keeps its aspect ratio under WRAP_CONTENT height.
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                j = ConstraintIds.big_image_top_anchor
                f = ConstraintIds.big_image_start_anchor
                g = ConstraintIds.big_image_end_anchor
                topMargin = contentLayout.resources.getDimensionPixelSize(DimenRes.space5)
            }
            // The label's params below refer to this id.
            id = IdGenerator.generateViewId()

            setImageResource(Drawable.sampleDrawable)
        }

        contentLayout.addView(bigImage)

        // Constrain the label to the newly added image.
        contentLayout.findViewById<View>(ConstraintIds.partnership_label)?.apply {
            val params = layoutParams as ConstraintLayout.LayoutParams
            params.j = bigImage.id
            // Reassigning layoutParams requests a new layout so the changed constraint applies.
            layoutParams = params
        }
    }

    fun customize(view: View) {
        val contentLayout = view.findViewById<ViewGroup>(ConstraintIds.partnership_layout)

        createBigImage(contentLayout)
    }
}
