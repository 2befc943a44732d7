/*
 * Wraps a list of policy entries in one Serializable holder. The constructor keeps the given list
 * reference, and getTermsList returns that same reference.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import java.io.Serializable;
import java.util.List;

public class TermsListHolder implements Serializable {
    public final List<ProvisioningTermsAndConditionsUtil.policyList> termsList;

    public TermsListHolder(List<ProvisioningTermsAndConditionsUtil.policyList> termsList) {
        this.termsList = termsList;
    }

    public List<ProvisioningTermsAndConditionsUtil.policyList> getTermsList() {
        return termsList;
    }
}
