/*
 * Exception that carries the fragment and the requested visibility flag, with a message naming
 * both.
 */
package unnamed

import androidx.fragment.app.Fragment

internal class FragmentVisibleHintException(
        fragment: Fragment,
        val isVisibleToUser: Boolean
) : FragmentException(
        fragment,
        "Attempting to set user visible hint to $isVisibleToUser for " + "fragment $fragment"
)
