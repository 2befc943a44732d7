// Stands in for de.fenvovo.sdk.data.dto.Customization of the identity/banking onboarding SDK,
// which no registry serves: the look that the host app gives the session's screens; here its
// primary colour, the one member the app's screens read.
package de.fenvovo.sdk.data.dto;

public final class Customization {
    private final int primaryColor;

    public Customization(int primaryColor) {
        this.primaryColor = primaryColor;
    }

    /** The primary colour, ARGB. */
    public int getPrimaryColor() {
        return primaryColor;
    }
}
