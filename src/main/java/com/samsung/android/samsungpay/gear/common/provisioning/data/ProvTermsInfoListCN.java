package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The terms list as the China server sends it, under resultData.
 */
@Keep
public class ProvTermsInfoListCN {
    public String resultCode;
    public ArrayList<ProvTermsInfoList.TermsList> resultData;
}
