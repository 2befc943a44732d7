/*
 * Response whose only field carries the general rewards Policy.
 */
package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

@Keep
public class ListingPoliciesResponse {
    public Policy policy;
}
