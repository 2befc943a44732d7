package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

/**
 * The user's rewards state: membership, points, grade and accumulation.
 */
@Keep
public class RetrievingUserInformationResponse {
    public boolean isMember;
    public boolean isVersion2;
    public PointInfo pointInfo;
    public GradeInfo gradeInfo;
    public AccumulationInfo accumulationInfo;
}
