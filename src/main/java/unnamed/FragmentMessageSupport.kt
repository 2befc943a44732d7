/*
 * Abstract fragment exception base whose message is optional and defaults to null.
 */
package unnamed

import androidx.fragment.app.Fragment

abstract class FragmentMessageSupport(fragment: Fragment, message: String? = null) : FragmentException(fragment, message)
