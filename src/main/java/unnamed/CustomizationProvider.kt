/*
 * Declares a source that hands out the current Customization on demand.
 */
package unnamed

import de.fenvovo.sdk.data.dto.Customization

interface CustomizationProvider {
    fun get(): Customization
}
