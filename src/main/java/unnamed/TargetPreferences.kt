/*
 * Declares one property exposing a mutable list of MigrationData entries.
 */
package unnamed

import java.util.ArrayList

interface TargetPreferences {
    val targetPref: ArrayList<MigrationData>
}
