package unnamed

import android.content.res.ColorStateList
import android.widget.ProgressBar
import de.fenvovo.sdk.data.dto.Customization

/**
 * Gives a progress bar the session's look: its primary colour.
 */
fun ProgressBar.customize(customization: Customization) {
    indeterminateTintList = ColorStateList.valueOf(customization.primaryColor)
}
