package unnamed

import android.view.View
import kotlin.sequences.firstOrNull
import kotlin.sequences.generateSequence
import kotlin.sequences.mapNotNull

/**
 * Finds the [SavedStateRegistryOwner] set on this [View] or on the nearest of its
 * parents that has one, or null if none is set.
 *
 * @see [setViewTreeSavedStateRegistryOwner]
 */
@JvmName("get")
fun View.findViewTreeSavedStateRegistryOwner(): SavedStateRegistryOwner? {
    // Walks up while parents are Views; a non-View parent ends the search. The nearest tagged view
    // wins over its ancestors.
    return generateSequence(this) { view ->
        view.parent as? View
    }.mapNotNull { view ->
        view.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner
    }.firstOrNull()
}

@JvmName("set")
fun View.setViewTreeSavedStateRegistryOwner(owner: SavedStateRegistryOwner?) {
    // Passing null clears this view's tag, so lookups fall through to parents.
    setTag(R.id.view_tree_saved_state_registry_owner, owner)
}
