package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The merchant category list: its version and the codes the card may not pay at.
 */
@Keep
public class GetMccResp {
    public Mcc mcc;

    @Keep
    public static class Mcc {
        public long version;
        public ArrayList<Forbidden> forbidden;
    }
}
