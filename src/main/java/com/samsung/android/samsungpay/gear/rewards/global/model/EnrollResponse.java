package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * Answer to the rewards enrolment. Its body carries nothing the app reads; success is told by the
 * HTTP status.
 */
@Keep
public class EnrollResponse {
}
