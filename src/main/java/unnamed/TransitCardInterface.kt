package unnamed

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

/**
 * What the home screen and the watch messages ask of the transit card module: its home card, the
 * add flow, and the reactions to a card reloaded or made default on the watch.
 */
interface TransitCardInterface {

    /** Fills the home card with the transit cards for this screen. */
    fun setData(activity: FragmentActivity?): Unit?

    /** Redraws the home card. */
    fun updateView(): Unit?

    /** The transit card tile of the home screen, or null when none is shown. */
    fun getHomeModuleCard(context: Context): LinearLayout?

    /** The watch asked to add a transit card. */
    fun onAddCard()

    /** The watch changed the card with this aid; its info screen is opened again. */
    fun onReloadCard(aid: String)

    /** The watch made the card with this aid the default one. */
    fun onUpdateDefaultCard(aid: String)

    /** Opens the add-card flow from the given screen. */
    fun startAddCard(activity: Activity?)
}
