package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * The India part of the policy; data carries the fields that overwrite the general policy.
 */
@Keep
public class ListingPoliciesForIndiaResponse {
    public Policy data;
}
