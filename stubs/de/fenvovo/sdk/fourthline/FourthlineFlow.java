// Stands in for de.fenvovo.sdk.fourthline.FourthlineFlow of the identity session SDK, which no
// registry serves: the document and selfie identification module; see IdentHubFlow.
package de.fenvovo.sdk.fourthline;

import de.fenvovo.identhub.session.IdentHubFlow;
import de.fenvovo.identhub.session.module.config.FourthlineIdentificationConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The identification step: whether it is part of a signing, and whether it shows the signing terms. */
public class FourthlineFlow extends IdentHubFlow {
    @Override
    protected JSONObject stepDetails(String step) throws JSONException {
        FourthlineIdentificationConfig config = config(FourthlineIdentificationConfig.class);
        return super.stepDetails(step)
                .put("signing", config.isSigning())
                .put("namirial_terms", config.getShowNamirialTerms());
    }
}
