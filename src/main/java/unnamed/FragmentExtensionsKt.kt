/*
 * Provides fragment and property helpers: view models scoped to the hosting activity, and lazy
 * delegates that use no locking.
 */
package unnamed

import androidx.annotation.LayoutRes
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.LazyThreadSafetyMode

inline fun <reified T : ViewModel> Fragment.getViewModel(
    noinline creator: (() -> T)? = null
) = requireActivity().run {
    // View models come from the activity's store, so fragments of one activity share one instance
    // per type. The creator runs only through the factory and only if no instance is stored yet.
    // requireActivity means the fragment must be attached.
    if (creator == null) {
        ViewModelProvider(this).get(T::class.java)
    } else {
        ViewModelProvider(this, CreatorViewModelFactory(creator)).get(T::class.java)
    }
}

fun <T : ViewDataBinding> activityBinding(@LayoutRes resId: Int): ActivityBinding<T> = ActivityBinding(resId)

/**
 * NONE mode skips locking, so each delegate must be first read from a single thread.
 */
fun lazyComposite(initializer: () -> Composite) =
    lazy(LazyThreadSafetyMode.NONE, initializer)

fun lazyConfigDialog(initializer: () -> TransitConfigDialog) = lazy(LazyThreadSafetyMode.NONE, initializer)

fun <T : ViewModel> lazyViewModel(initializer: () -> T) =
    lazy(LazyThreadSafetyMode.NONE, initializer)
