/*
 * Mirrors the sign-in answer field by field, with nested types for the public keys and for the
 * terms still to accept, each term carrying its detail parts. @Keep stops the shrinker from
 * renaming or removing these classes and fields, which keeps the field names matching the answer's
 * keys. The getters return stored values and lists as they are, and setResultCode is the only
 * setter, so a caller can overwrite the result code after parsing.
 */
package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The server's answer to the sign-in: the user's ids and tokens, the public keys for push
 * messages, and the terms the user still has to accept (termsCode with termsList).
 */
@Keep
public class SignInJsResp {
    public String resultCode;
    public String resultMessage;
    public String primaryId;
    public String devicePrimaryId;
    public String lastDevicePrimaryId;
    public String accessToken;
    public String refreshToken;
    public String gender;
    /**
     * Null unless filled; getPubKeys returns the list itself, so a caller must check for null
     * before iterating.
     */
    public ArrayList<PubKey> pubKeys;
    public String termsCode;
    public ArrayList<Terms> termsList;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public String getPrimaryId() {
        return primaryId;
    }

    public String getDevicePrimaryId() {
        return devicePrimaryId;
    }

    public String getLastDevicePrimaryId() {
        return lastDevicePrimaryId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getGender() {
        return gender;
    }

    public ArrayList<PubKey> getPubKeys() {
        return pubKeys;
    }

    public String getTermsCode() {
        return termsCode;
    }

    public ArrayList<Terms> getTermsList() {
        return termsList;
    }

    /**
     * A public key of the server; push is the key push messages are checked with.
     */
    @Keep
    public static class PubKey {
        public String push;

        public String getPush() {
            return push;
        }
    }

    /**
     * Shape of one document in termsList; unlike ProvTermsInfoList.TermsInfo it has no linkTitle.
     */
    @Keep
    public static class Terms {
        public String id;
        public String order;
        public String name;
        public String option;
        public String agree;
        public String linkTermsCode;
        public ArrayList<TermsDetail> termsDetailList;

        public String getId() {
            return id;
        }

        public String getOrder() {
            return order;
        }

        public String getName() {
            return name;
        }

        public String getOption() {
            return option;
        }

        public String getAgree() {
            return agree;
        }

        public String getLinkTermsCode() {
            return linkTermsCode;
        }

        public ArrayList<TermsDetail> getTermsDetailList() {
            return termsDetailList;
        }

        /**
         * Leaves out termsDetailList, so logging a term never prints the document text.
         */
        @Override
        public String toString() {
            return "Terms{id=" + id + ", order=" + order + ", name=" + name + ", option=" + option + ", agree="
                    + agree + ", linkTermsCode=" + linkTermsCode + "}";
        }
    }

    /**
     * One part of a document's text, shaped like ProvTermsInfoList.TermsDetail but a separate
     * type; neither converts into the other.
     */
    @Keep
    public static class TermsDetail {
        public String id;
        public String order;
        public String title;
        public String contents;

        public String getId() {
            return id;
        }

        public String getOrder() {
            return order;
        }

        public String getTitle() {
            return title;
        }

        public String getContents() {
            return contents;
        }
    }
}
