package unnamed

import de.fenvovo.sdk.fourthline.data.dto.LocationResult

interface LocationProvider {
    /**
     * The result is wrapped in ko3, not returned as a bare LocationResult.
     */
    fun getLocation(): ko3<LocationResult>
}
