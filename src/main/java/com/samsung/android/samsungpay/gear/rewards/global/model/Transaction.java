package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * One points transaction: points earned or used (approvalType) at a merchant on a date.
 */
@Keep
public class Transaction {
    public String approvalType;
    public long point;
    public String merchantName;
    public String date;
}
