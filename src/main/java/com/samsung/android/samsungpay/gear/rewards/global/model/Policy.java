package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * The rules of the rewards program: the grades, how often points are given, and for India the
 * transaction limits and the bonus banner.
 */
@Keep
public class Policy {
    public List<Grade> grades;
    public int dailyMaxAccumulateCount;
    public int monthlyMaxAccumulateCount;
    public int dailyTxnLimit;
    public int minUPITxnAmt;
    public int minWalletTxnAmt;
    public String bonusImageUri;
    public String bonusDeepLinkUri;
    // Days until earned points expire, unless a grade says otherwise
    public int defaultExpireTerm;
}
