// Stands in for de.fenvovo.identhub.bank.BankFlow of the identity session SDK, which no registry
// serves: the bank flow module (IBAN steps); see IdentHubFlow.
package de.fenvovo.identhub.bank;

import de.fenvovo.identhub.session.IdentHubFlow;
import de.fenvovo.identhub.session.module.config.BankConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The bank step: whether it runs as the IBAN step of a bank-ID identification. */
public class BankFlow extends IdentHubFlow {
    /** The navigation graph of the bank flow's screens, whose view models they share. */
    public static int getNavigationId() {
        return com.samsung.android.samsungpay.gear.R.id.identhub_bank_navigation;
    }

    @Override
    protected JSONObject stepDetails(String step) throws JSONException {
        return super.stepDetails(step).put("iban", config(BankConfig.class).isIban());
    }
}
