// Stands in for de.fenvovo.sdk.fourthline.data.dto.LocationResult of the identity session SDK,
// which no registry serves. The tree only names it as what LocationProvider.getLocation() emits,
// so it carries no members here.
package de.fenvovo.sdk.fourthline.data.dto;

public class LocationResult {
    public LocationResult() {
    }
}
