/*
 * Adds two views to a screen's layout_content ConstraintLayout. The first is an image whose id the
 * title's params are then pointed at. The second is a bullet list with an advice text and one
 * checklist entry. Each new view gets ConstraintLayout params referencing existing ids, plus a top
 * margin from dimension resources.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import de.fenvovo.sdk.feature.view.BulletListLayout

internal class ScreenCustomizer {
    private fun createBigImage(parent: ViewGroup) {
        val imageView = ImageView(parent.context)
        imageView.adjustViewBounds = true

        // A width of 0 lets the constraints decide the width, while the height wraps the content.
        val imageLayoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        imageLayoutParams.j = R.id.image_anchor
        imageLayoutParams.f = R.id.guideline_start
        imageLayoutParams.g = R.id.guideline_end
        imageLayoutParams.topMargin = parent.resources.getDimensionPixelSize(R.dimen.sdk_spacing_4x_larger)

        imageView.layoutParams = imageLayoutParams
        // A generated id is required so that the title's params can refer to the new image.
        imageView.id = IdGenerator.generateViewId()
        imageView.setImageResource(R.drawable.image_identification_process)

        parent.addView(imageView)

        val textTitle = parent.findViewById<View>(R.id.text_title)
        // Skipped when there is no text_title. Reassigning layoutParams makes the edited params
        // take effect.
        if (textTitle != null) {
            val textLayoutParams = textTitle.layoutParams as ConstraintLayout.LayoutParams
            textLayoutParams.j = imageView.id
            textTitle.layoutParams = textLayoutParams
        }
    }

    private fun createBulletList(parent: ViewGroup) {
        val bulletList = BulletListLayout(parent.context)
        // Sets the text's minimum height to three medium line spacings, for example 3 × 20px =
        // 60px. text_content must exist, or this call throws.
        parent.findViewById<View>(R.id.text_content).minimumHeight = parent.resources.getDimensionPixelSize(R.dimen.sdk_size_medium_line_spacing) * 3

        val constraintLayoutParams = ConstraintLayout.LayoutParams(0, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        constraintLayoutParams.j = R.id.text_content
        constraintLayoutParams.f = R.id.guideline_start
        constraintLayoutParams.g = R.id.guideline_end
        constraintLayoutParams.topMargin = parent.resources.getDimensionPixelSize(R.dimen.sdk_spacing_4x)

        bulletList.layoutParams = constraintLayoutParams
        bulletList.updateItems(parent.context.getString(R.string.sb_ia_advise), listOf(parent.context.getString(R.string.sb_ia_checklist_nothighlightitems)), BulletListLayout.a.a)
        parent.addView(bulletList)
    }

    fun customize(view: View) {
        // Typed non-null, so a missing layout_content fails here before any view is added.
        val contentLayout: ViewGroup = view.findViewById(R.id.layout_content)

        createBigImage(contentLayout)
        createBulletList(contentLayout)
    }

}
