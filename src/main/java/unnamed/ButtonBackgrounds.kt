/*
 * Maps a list position type to its drawable background, with separate top, single and bottom
 * variants and the plain list background for any other value.
 */
package unnamed

import com.samsung.android.samsungpay.gear.R

object ButtonBackgrounds {
    @JvmStatic
    fun getTextBackgroundRes(buttonType: Int): Int =
        when (buttonType) {
            R.integer.list_top -> R.drawable.winset_list_background_top
            R.integer.list_single -> R.drawable.winset_list_background_single
            R.integer.list_bottom -> R.drawable.winset_list_background_bottom
            else -> R.drawable.winset_list_background
        }
}
