package unnamed

import de.fenvovo.sdk.fourthline.data.dto.LocationResult

interface LocationProvider {
    /**
     * The result is wrapped in AbstractSingle, not returned as a bare LocationResult.
     */
    fun getLocation(): AbstractSingle<LocationResult>
}
