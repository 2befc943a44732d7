package com.samsung.android.samsungpay.gear.common.idnv.model;

import androidx.annotation.Keep;

/**
 * What the account told of the user for filling in identity checks: the birthday (socialNo,
 * yyyyMMdd) and the gender ("M" or "F").
 */
@Keep
public class IdnvUserProfile {
    public String socialNo;
    public String gender;
}
