/*
 * Subclass of FragmentManager that adds no members of its own.
 */
package unnamed;

import androidx.fragment.app.FragmentManager;

public class CustomFragmentManager  extends FragmentManager {
}
