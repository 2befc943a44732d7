package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * The user's grade now (currentGradeCode) and last period (lastGradeCode), and the payments
 * counted toward the next grade.
 */
@Keep
public class GradeInfo {
    public String currentGradeCode;
    public String lastGradeCode;
    public int paymentCount;
}
