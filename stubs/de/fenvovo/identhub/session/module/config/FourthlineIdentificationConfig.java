// Stands in for de.fenvovo.identhub.session.module.config.FourthlineIdentificationConfig of the
// identity session SDK, which no registry serves: what the document/selfie identification flow
// module reads for the step it runs.
package de.fenvovo.identhub.session.module.config;

/** Whether the identification is part of a signing, and whether it shows the signing terms. */
public final class FourthlineIdentificationConfig {
    public final boolean isSigning;
    public final boolean showNamirialTerms;

    public FourthlineIdentificationConfig(boolean isSigning, boolean showNamirialTerms) {
        this.isSigning = isSigning;
        this.showNamirialTerms = showNamirialTerms;
    }

    public boolean isSigning() {
        return isSigning;
    }

    public boolean getShowNamirialTerms() {
        return showNamirialTerms;
    }
}
