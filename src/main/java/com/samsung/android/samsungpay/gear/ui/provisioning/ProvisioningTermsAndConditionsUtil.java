/*
 * Turns server terms info into policyList entries for the terms screens and inspects those
 * entries. toPolicyList drops items whose id is in BlackTerms.IDS. For the SERVICE_TYPE_CN service
 * type it takes the first detail's raw contents as each entry's text; otherwise it uses HTML built
 * by buildTermsHtml. isSingleRequiredPolicy then counts the entries still waiting for agreement.
 */
package com.samsung.android.samsungpay.gear.ui.provisioning;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvTermsInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.BlackTerms;
import unnamed.ServiceTypeHelper;
import unnamed.WpLogger;

public class ProvisioningTermsAndConditionsUtil {

    public static final String TAG = "ProvisioningTermsAndConditionsUtil";

    /**
     * Linear scan over BlackTerms.IDS that stops at the first match; through TextUtils.equals, a
     * null id matches only a null entry.
     */
    public static boolean isBlackTerm(final ProvTermsInfo.ProvTermsListItem termsItem) {
        boolean isBlack = false;
        final String[] blackTermIds = BlackTerms.IDS;
        for (int length = blackTermIds.length, i = 0; i < length; i++) {
            if (TextUtils.equals((CharSequence) termsItem.getId(), (CharSequence) blackTermIds[i])) {
                isBlack = true;
                break;
            }
        }
        if (isBlack) {
            WpLogger.logAsVerbose(TAG, "blackTerm, item :" + termsItem.getId());
        }
        return isBlack;
    }

    /**
     * Only entries whose agree is not "Y" are counted. An entry counts as optional when option is
     * "Y" and agree is not "N", and as required when option is "N". The result is true only for
     * exactly one required and zero optional entries. Example: [N/null, Y/N, Y/Y] gives required 1
     * and optional 0, so true. A null list gives false.
     */
    public static boolean isSingleRequiredPolicy(final List<policyList> list) {
        int optionalCount = 0;
        int nonOptionalCount = 0;
        boolean isSingle = false;
        if (list != null) {
            final int count = list.size();
            int nonOptionalSeen = 0;
            for (int i = 0; i < count; ++i) {
                final policyList policy = list.get(i);
                if (policy.agree == null || !"Y".equals((Object)policy.agree)) {
                    if ("Y".equals((Object)policy.option) && !"N".equals((Object)policy.agree)) {
                        ++optionalCount;
                    }
                    if ("N".equals((Object)policy.option)) {
                        ++nonOptionalSeen;
                    }
                }
            }
            nonOptionalCount = nonOptionalSeen;
        }
        WpLogger.logInfo(TAG, "getCount optional : " + optionalCount + ", nonoptional : " + nonOptionalCount);
        if (nonOptionalCount == 1 && optionalCount == 0) {
            isSingle = true;
        }
        return isSingle;
    }

    public static String buildTermsHtml(final ProvTermsInfo.ProvTermsListItem termsItem) {
        final StringBuilder sb = new StringBuilder();
        // A null or empty detail list yields "", with no heading either.
        if (termsItem.getmTermsDetailList() == null || termsItem.getmTermsDetailList().isEmpty()) {
            return sb.toString();
        }
        sb.append("<h2>").append(termsItem.getName()).append("</h2>");
        for (final ProvTermsInfo.ProvTermsListItem.ProvTermsDetailListItem provTermsDetailListItem : termsItem.getmTermsDetailList()) {
            final String title = provTermsDetailListItem.getTitle();
            final String contents = provTermsDetailListItem.getContents();
            // Titles or contents that are null, or the literal text "null" in any case, are
            // skipped. Example: name "A" with one detail ("T", "c") gives
            // "<h2>A</h2><h3>T</h3>c<br>".
            if (title != null && !"null".equalsIgnoreCase(title)) {
                sb.append("<h3>").append(title).append("</h3>");
            }
            if (contents == null || "null".equalsIgnoreCase(contents)) {
                continue;
            }
            sb.append(contents).append("<br>");
        }
        return sb.toString();
    }

    public static List<policyList> toPolicyList(final ProvTermsInfo provTermsInfo) {
        // Returns null when the input or its list is null, and an empty list when every item is
        // blacklisted.
        if (provTermsInfo == null || provTermsInfo.getTermsList() == null) {
            WpLogger.logInfo(TAG, "termsInfo or termsInfo.getTermsList() is null");
            return null;
        }
        final List<ProvTermsInfo.ProvTermsListItem> termsList = provTermsInfo.getTermsList();
        final ArrayList<policyList> list = new ArrayList<>();
        for (final ProvTermsInfo.ProvTermsListItem provTermsListItem : termsList) {
            if (isBlackTerm(provTermsListItem)) {
                continue;
            }
            // The CN path reads the first detail directly, so it needs a non-null, non-empty
            // detail list.
            final String s = "SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType()) ? provTermsListItem.getmTermsDetailList().get(0).getContents() : buildTermsHtml(provTermsListItem);
            list.add(new policyList(provTermsListItem.getId(), provTermsListItem.getName(), s, provTermsListItem.getOption(), provTermsListItem.getAgree(), provTermsListItem.getLinkTermsCode()));
        }
        return list;
    }

    /**
     * Carries one terms item's id, name, display text, option, agree and link code as plain
     * strings.
     */
    public static class policyList implements Comparable<policyList>, Serializable
    {

        public String contents;
        public String option;
        public String id;
        public String name;
        public String linkTermsCode;
        public String agree;

        public policyList(final String id, final String name, final String contents, final String option, final String agree, final String linkTermsCode) {
            this.id = id;
            this.name = name;
            this.contents = contents;
            this.option = option;
            this.agree = agree;
            this.linkTermsCode = linkTermsCode;
        }

        /**
         * Orders entries by their option string, so "N" entries sort before "Y" entries.
         */
        @Override
        public int compareTo(final policyList o) {
            return this.option.compareTo(o.option);
        }
    }
}
