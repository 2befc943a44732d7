package com.samsung.android.samsungpay.gear.common.apppolicy;

import android.text.TextUtils;

import unnamed.PropertyStore2;

/**
 * Whether the app policy that governs the partner SDK services is on the phone. The app version
 * answer names the policy's version (kept as policyUpdateVersion; the provisioning done screens
 * ask for a policy update while it is empty), and AppPolicyApi stores the fetched policy's date
 * only after the policy itself was stored.
 */
public class SdkPolicyUpdater {

    /** True once the server has named the app policy's version. */
    public boolean hasPolicy() {
        return !TextUtils.isEmpty(PropertyStore2.getInstance().getPolicyUpdateVersion());
    }

    /** True when the named policy was also fetched and stored. */
    public boolean isPolicyValid() {
        return !TextUtils.isEmpty(PropertyStore2.getInstance().getPolicyUpdateDate());
    }
}
