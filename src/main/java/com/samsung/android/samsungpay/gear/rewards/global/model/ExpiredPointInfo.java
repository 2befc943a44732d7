package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Points about to expire: the total and, per date, how many.
 */
@Keep
public class ExpiredPointInfo {
    public int totalPoint;
    public List<Detail> details;

    @Keep
    public static class Detail {
        public int point;
        // The day the points expire, as the server writes it
        public String date;
    }
}
