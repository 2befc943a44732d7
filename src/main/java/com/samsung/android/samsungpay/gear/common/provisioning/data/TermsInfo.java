/*
 * Joins a document's fields, as the server lists them, with agreeYN for the user's own answer
 * beside the server's agree value; its parts reuse ProvTermsInfoList.TermsDetail.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * One terms document with the user's answer to it (agreeYN "Y" when agreed).
 */
@Keep
public class TermsInfo {
    public String id;
    public String order;
    public String name;
    public String option;
    public String agree;
    public String agreeYN;
    public String linkTitle;
    public String linkTermsCode;
    public ArrayList<ProvTermsInfoList.TermsDetail> termsDetailList;

    /**
     * Includes agreeYN but not the detail parts, so a log line shows the answer without the
     * document text.
     */
    @Override
    public String toString() {
        return "TermsInfo{id=" + id + ", order=" + order + ", name=" + name + ", option=" + option + ", agree="
                + agree + ", agreeYN=" + agreeYN + ", linkTermsCode=" + linkTermsCode + "}";
    }
}
