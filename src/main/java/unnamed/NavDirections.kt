/*
 * Describes a navigation step as an action id plus its argument bundle.
 */
package unnamed

import android.os.Bundle

interface NavDirections {
    val actionId: Int
    val arguments: Bundle
}
