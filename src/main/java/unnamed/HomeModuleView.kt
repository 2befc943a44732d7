package unnamed

import android.app.Activity
import android.content.Context
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity

/**
 * Interface to implement SPAY module view
 */
interface HomeModuleView {
    /**
     * something for set the data
     */
    fun setData(activity: FragmentActivity?): Unit?

    /**
     * something for update the view
     */
    fun updateView(): Unit?

    /**
     * create card layout for the home screen
     */
    fun getHomeModuleCard(context: Context): LinearLayout?

    /*
     * something when Add card
     */
    fun onAddCard()

    /*
     * something when the default card is updated
     */
    fun onUpdateDefaultCard(aid: String)

    /**
     * something for start add card UI.
     */
    fun startAddCard(activity: Activity?)

    /**
     * something for writing a blank card.
     */
    fun onWriteBlankCard()
}
