/*
 * Sends person-related banking requests to "v2" endpoints. Each override joins path segments with
 * buildPath and passes two integer codes, the reply Messenger and an optional body to the base
 * class's sendRequest. getPersons alone uses dispatchRequest with an extra true argument, and
 * postCardToken leaves the work to the inherited implementation unless two feature flags are both
 * on.
 */
package unnamed;

import android.os.Messenger;

public class PersonRequestHandler extends BankingApiClient {
    @Override
    public void getPersons(Messenger mService, String body) {
        dispatchRequest(buildPath("v2", "persons"), 1, 21, mService, body, true);
    }

    @Override
    public void postCardToken(Messenger mService, String personId, String accountId, String cardId, String body) {
        // Both FEATURE_VPS_API_V2_ENABLED and FEATURE_SCA_TOKENIZATION_ENABLED must be enabled; if
        // either is off, the base class builds the request instead.
        if (FeatureFlags.isEnabled("FEATURE_VPS_API_V2_ENABLED") && FeatureFlags.isEnabled("FEATURE_SCA_TOKENIZATION_ENABLED")) {
            sendRequest(buildPath("v2", "persons", personId, "accounts", accountId, "cards", cardId, "token"), 1, 43, mService, body);
            return;
        }
        super.postCardToken(mService, personId, accountId, cardId, body);
    }

    @Override
    public void updateCardToken(Messenger mService, String personId, String accountId, String cardId, String body) {
        // Same path as postCardToken but with a different first code and no feature-flag check, so
        // this one always uses the v2 route.
        sendRequest(buildPath("v2", "persons", personId, "accounts", accountId, "cards", cardId, "token"), 2, 58, mService, body);
    }

    @Override
    public void reportIdentification(Messenger mService, String personId, String body) {
        sendRequest(buildPath("v2", "persons", personId, "identifications", "report"), 1, 201, mService, body);
    }

    @Override
    public void createApplication(Messenger mService, String personId) {
        // createApplication and getApplications share one path and differ only in their two codes;
        // neither sends a body.
        sendRequest(buildPath("v2", "persons", personId, "applications"), 1, 55, mService, null);
    }

    @Override
    public void getApplications(Messenger mService, String personId) {
        sendRequest(buildPath("v2", "persons", personId, "applications"), 0, 56, mService, null);
    }

    @Override
    public void getIdentificationSnapshot(Messenger mService, String personId, String identificationId, String snapshotId) {
        // Example: personId p1, identificationId i1 and snapshotId s1 yield the segments v2,
        // persons, p1, identifications, i1, snapshots, s1 for buildPath to join.
        sendRequest(buildPath("v2", "persons", personId, "identifications", identificationId, "snapshots", snapshotId), 0, 72, mService, null);
    }

    @Override
    public void getIdentifications(Messenger mService, String personId) {
        sendRequest(buildPath("v2", "persons", personId, "identifications"), 0, 73, mService, null);
    }

    @Override
    public void createIdentificationSession(Messenger mService, String personId) {
        sendRequest(buildPath("v2", "persons", personId, "identifications", "session"), 1, 200, mService, null);
    }
}
