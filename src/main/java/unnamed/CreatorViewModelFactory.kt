/*
 * Builds every requested ViewModel by calling creator and casting its result unchecked, ignoring
 * modelClass.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreatorViewModelFactory<T>(val creator: () -> T) : ViewModelProvider.Factory {
    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        return creator.invoke() as VM
    }
}
