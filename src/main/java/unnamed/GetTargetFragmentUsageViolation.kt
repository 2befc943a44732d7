/*
 * A pl4 violation whose message includes the given fragment's string form.
 */
package unnamed

import androidx.fragment.app.Fragment

class GetTargetFragmentUsageViolation(fragment: Fragment) :
    pl4(fragment, "Attempting to get target fragment from fragment $fragment")
