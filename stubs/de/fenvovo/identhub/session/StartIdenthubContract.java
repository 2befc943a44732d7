// Stands in for de.fenvovo.identhub.session.StartIdenthubContract of the identity/banking
// onboarding SDK, which no registry serves. The session runs in IdentHubSessionActivity (the SDK's
// session screen, as a stand-in) at its URL (the hosted identification session) and the answer is
// read from the result extras below; no answer counts as a cancelled session.
package de.fenvovo.identhub.session;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import de.fenvovo.sdk.data.StartIdenthubConfig;

import unnamed.IdentHubSessionResult;

/**
 * Starts an identification session for a StartIdenthubConfig and turns the activity result into
 * an IdentHubSessionResult.
 */
public class StartIdenthubContract extends ActivityResultContract<StartIdenthubConfig, IdentHubSessionResult> {

    public static final String EXTRA_SESSION_URL = "identhub_session_url";
    public static final String EXTRA_IDENTIFICATION_ID = "identhub_identification_id";
    public static final String EXTRA_PAYMENT_COMPLETED = "identhub_payment_completed";
    public static final String EXTRA_ERROR_MESSAGE = "identhub_error_message";

    private static final String CANCELED = "Identification canceled";

    /** The identification the last session was started with, for a result that names none. */
    private String lastIdentificationId;

    @Override
    public Intent createIntent(Context context, StartIdenthubConfig input) {
        lastIdentificationId = input.identificationId;
        Intent intent = new Intent(context, IdentHubSessionActivity.class);
        intent.putExtra(EXTRA_SESSION_URL, input.sessionUrl);
        if (input.identificationId != null) {
            intent.putExtra(EXTRA_IDENTIFICATION_ID, input.identificationId);
        }
        return intent;
    }

    @Override
    public IdentHubSessionResult parseResult(int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK || intent == null) {
            String message = intent == null ? null : intent.getStringExtra(EXTRA_ERROR_MESSAGE);
            return new IdentHubSessionResult.Failed(message != null ? message : CANCELED);
        }
        String identificationId = intent.getStringExtra(EXTRA_IDENTIFICATION_ID);
        if (identificationId == null) {
            identificationId = lastIdentificationId;
        }
        if (intent.getBooleanExtra(EXTRA_PAYMENT_COMPLETED, false)) {
            return new IdentHubSessionResult.PaymentCompleted(identificationId);
        }
        return new IdentHubSessionResult.Completed(identificationId);
    }
}
