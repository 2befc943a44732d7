package unnamed

import android.view.View
import kotlin.sequences.firstOrNull
import kotlin.sequences.generateSequence
import kotlin.sequences.mapNotNull

/**
 * Retrieves the view tree's [OnBackPressedDispatcherOwner]. The view tree's [OnBackPressedDispatcherOwner] can be set using
 * [setViewTreeOnBackPressedDispatcherOwner]. This function returns the [OnBackPressedDispatcherOwner] found by walking
 * up the view tree from this [View].
 *
 * @return The first [OnBackPressedDispatcherOwner] found or `null` if none found.
 */
@JvmName("get")
public fun View.findViewTreeOnBackPressedDispatcherOwner(): OnBackPressedDispatcherOwner? = generateSequence(this) { view ->
    view.parent as? View
}.mapNotNull { view ->
    view.getTag(R.id.view_tree_on_back_pressed_dispatcher_owner) as? OnBackPressedDispatcherOwner
}.firstOrNull()

/**
 * Sets the [OnBackPressedDispatcherOwner] for this portion of the view tree, enabling retrieval
 * by any descendants using [findViewTreeOnBackPressedDispatcherOwner].
 */
@JvmName("set")
public fun View.setViewTreeOnBackPressedDispatcherOwner(onBackPressedDispatcherOwner: OnBackPressedDispatcherOwner) {
    // Stored as a tag on this view, so a later call replaces the earlier owner. Lookup takes the
    // nearest tagged ancestor and stops at the first parent that is not a View.
    setTag(R.id.view_tree_on_back_pressed_dispatcher_owner, onBackPressedDispatcherOwner)
}
