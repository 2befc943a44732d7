/*
 * Adds three views to an identification screen's content container: an image with a top margin, a
 * bullet list and a tappable icon. customize is the entry point: it finds the container, appends
 * the three views in that order, then keeps a weak reference to the owner when it is a
 * BaseFragment. The icon's click handler reads that reference only at tap time, so a tap does
 * nothing if no BaseFragment was given or it has since been collected.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import de.fenvovo.identhub.session.main.BaseFragment
import de.fenvovo.sdk.feature.view.BulletListLayout
import java.lang.ref.WeakReference

class IdentHintDecorator {

    /**
     * Weak so that the decorator does not keep the fragment alive; it stays null until customize
     * receives a BaseFragment owner.
     */
    var fragmentWeakRef: WeakReference<BaseFragment>? = null

    private fun createBigImage(viewGroup: ViewGroup) {

        ImageView(viewGroup.context).apply {
            adjustViewBounds = true
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                j = ViewIds.header
                f = ViewIds.startAnchor
                g = ViewIds.endAnchor
                topMargin = viewGroup.resources.getDimensionPixelSize(DimenIds.bigImageMarginTop)
            }
            // A fresh id is needed because another view is re-anchored to this image by that id
            // just after it is added.
            id = IdGenerator.generateViewId()
            setImageResource(DrawableIds.ICON_ID_ONE)
        }.also {
            viewGroup.addView(it)
            // Re-anchor the existing view to the new image
            viewGroup.findViewById<View>(ViewIds.belowImage)?.let { below ->
                below.layoutParams = (below.layoutParams as ConstraintLayout.LayoutParams).apply {
                    // If no view with ViewIds.belowImage exists, the let block is skipped and
                    // nothing is re-anchored; the cast assumes that view has ConstraintLayout
                    // parameters.
                    j = it.id
                }
            }
        }
    }


    private fun createBulletList(viewGroup: ViewGroup) {

        BulletListLayout(viewGroup.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                j = ViewIds.bulletListAnchor
                f = ViewIds.startAnchor
                g = ViewIds.endAnchor
                topMargin = viewGroup.resources.getDimensionPixelSize(DimenIds.bulletListMarginTop)
            }

            // Fills the list with one title and exactly one item, both read from string resources.
            updateItems(
                viewGroup.context.getString(StringIds.bulletListTitle),
                listOf(viewGroup.context.getString(StringIds.bulletListItem)),
                BulletListLayout.a.a_2.a
            )
        }.also {
            viewGroup.addView(it)
        }
    }

    private fun createQuestionMark(viewGroup: ViewGroup) {
        ImageView(viewGroup.context).apply {
            layoutParams = ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                f = ViewIds.header
                i = ViewIds.header
                marginStart = viewGroup.resources.getDimensionPixelSize(DimenIds.questionMarkMarginStart)
            }
            setImageResource(DrawableIds.ICON_ID_TWO)
            // The alert is passed an empty action, and nothing is shown when the weak reference is
            // null or cleared.
            setOnClickListener {
                fragmentWeakRef?.get()?.showAlertFragment(
                    title = context.getString(StringIds.verificationTitle),
                    message = context.getString(StringIds.verificationMessage),
                    positiveButtonTitle = context.getString(StringIds.okButton),
                    action = { }
                )
            }
        }.also {
            viewGroup.addView(it)
        }
    }

    fun customize(view: View, lifecycleOwner: HasLifecycle) {
        val contentLayout: ViewGroup = view.findViewById(ViewIds.contentLayout)
        createBigImage(contentLayout)
        createBulletList(contentLayout)
        createQuestionMark(contentLayout)

        // Any other owner type leaves the reference unset, so the icon's click has no effect.
        if (lifecycleOwner is BaseFragment)
            fragmentWeakRef = WeakReference(lifecycleOwner)
    }

}
