// Stands in for de.fenvovo.sdk.data.dto.IdentificationDto of the identity/banking onboarding SDK,
// which no registry serves. The app only passes it through as the answer of the identification
// calls, so it carries no members here.
package de.fenvovo.sdk.data.dto;

public class IdentificationDto {
    public IdentificationDto() {
    }
}
