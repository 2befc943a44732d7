/*
 * Sets the title to the app name, hides the up button and shows the action bar, doing nothing if
 * either argument is null.
 */
package unnamed

import android.app.Activity
import com.samsung.android.samsungpay.gear.R

object ActionBarCustomizer {
    @JvmStatic
    fun customizeActionBar(activity: Activity?, actionBarHelper: ActionBarHelper?) {
        if (activity != null && actionBarHelper != null){
            actionBarHelper.setActionBarTitle(R.string.app_name)
            actionBarHelper.hideUpButton()
            actionBarHelper.showActionBar()
        }
    }
}
