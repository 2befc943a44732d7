/*
 * Keeps one ViewModelStore per back stack entry id, creating a store on first request, clearing
 * one when its entry is dropped, and clearing all of them when this view model itself is cleared.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore

/**
 * [ViewModel] that stores [ViewModelStore] for the child Navigation Controllers from the Navigation lifecycle
 */
class NavControllerViewModel : ViewModel(), NavViewModelStoreProvider {
    val viewModelStores = mutableMapOf<String, ViewModelStore>()

    /**
     * Removes the entry's store and clears it; an unknown id does nothing.
     */
    fun clear(backStackEntryId: String) {
        viewModelStores.remove(backStackEntryId)?.clear()
    }

    /**
     * Repeated calls with the same id return the same store until clear(id) or onCleared drops it.
     */
    public override fun getViewModelStore(backStackEntryId: String): ViewModelStore {
        var viewModelStore = viewModelStores[backStackEntryId]
        if (viewModelStore == null) {
            viewModelStore = ViewModelStore()
            viewModelStores[backStackEntryId] = viewModelStore
        }
        return viewModelStore
    }

    /**
     * Each store is cleared before the map is emptied, so the view models held in those stores are
     * cleared too.
     */
    public override fun onCleared() {
        viewModelStores.values.forEach { it.clear() }
        viewModelStores.clear()
    }

    /**
     * Produces text such as NavControllerViewModel{1b6d3586} ViewModelStores (a, b), listing the
     * ids in map iteration order.
     */
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("NavControllerViewModel{")
        sb.append(Integer.toHexString(System.identityHashCode(this)))
        sb.append("} ")
        sb.append("ViewModelStores (")
        val viewModelStoreIt: Iterator<String> = viewModelStores.keys.iterator()
        while (viewModelStoreIt.hasNext()) {
            sb.append(viewModelStoreIt.next())
            if (viewModelStoreIt.hasNext()) {
                sb.append(", ")
            }
        }
        sb.append(')')
        return sb.toString()
    }

    companion object {
        val FACTORY: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return NavControllerViewModel() as T
            }
        }

        // Use a ViewModelProvider to create the NavControllerViewModel scoped
        // to the ViewModelStore
        @JvmStatic
        fun getInstance(viewModelStore: ViewModelStore): NavControllerViewModel {
            // Returns the instance already held in viewModelStore, or builds one through FACTORY
            // on first use.
            return ViewModelProvider(viewModelStore, FACTORY).get(NavControllerViewModel::class.java)
        }
    }
}
