package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The terms and conditions the user is asked to accept, in groups, as the server sends them.
 */
@Keep
public class ProvTermsInfoList {
    public String resultCode;
    public ArrayList<TermsList> terms;

    @Keep
    public static class TermsList {
        public ArrayList<TermsInfo> termsList;
    }

    /**
     * One document: its name, whether agreeing is optional, and its text in parts.
     */
    @Keep
    public static class TermsInfo {
        public String id;
        public String order;
        public String name;
        public String option;
        public String agree;
        public String linkTitle;
        public String linkTermsCode;
        public ArrayList<TermsDetail> termsDetailList;

        @Override
        public String toString() {
            return "TermsInfo{id=" + id + ", order=" + order + ", name=" + name + ", option=" + option
                    + ", agree=" + agree + ", linkTermsCode=" + linkTermsCode + "}";
        }
    }

    @Keep
    public static class TermsDetail {
        public String id;
        public String order;
        public String title;
        public String contents;
    }
}
