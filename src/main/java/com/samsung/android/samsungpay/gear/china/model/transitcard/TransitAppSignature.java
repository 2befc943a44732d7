/*
 * Holds a list of signature strings with a timestamp and answers whether a given signature is
 * among them, ignoring letter case. The list is kept by reference, not copied, so later changes to
 * the caller's list show up in contains.
 */
package com.samsung.android.samsungpay.gear.china.model.transitcard;

import android.text.TextUtils;

import java.util.List;

public class TransitAppSignature {
    private List<String> signatureList;
    private long timeStamp;

    public TransitAppSignature(long timeStamp, List<String> signatureList) {
        setTimeStamp(timeStamp);
        this.signatureList = signatureList;
    }

    /**
     * Returns false for a null or empty list and for a null or empty signature; otherwise it scans
     * in order and stops at the first case-insensitive match, so "AB12" matches "ab12".
     */
    public boolean contains(String signature) {
        List<String> list = this.signatureList;
        if (list != null && !list.isEmpty() && !TextUtils.isEmpty(signature)) {
            for (String candidate : this.signatureList) {
                if (signature.equalsIgnoreCase(candidate)) {
                    return true;
                }
            }
        }
        return false;
    }

    public List<String> getSignatureList() {
        return this.signatureList;
    }

    public long getTimeStamp() {
        return this.timeStamp;
    }

    public void setSignatureList(List<String> signatureList) {
        this.signatureList = signatureList;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
