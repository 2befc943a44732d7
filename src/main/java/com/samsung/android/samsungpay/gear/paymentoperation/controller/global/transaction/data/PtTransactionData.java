/*
 * Holds one card transaction as mutable fields; amount, currency, date and id stay as the strings
 * received and are never parsed here. Status and type start at their UNKNOWN constants, so a
 * transaction that never had them set still reports a value. Neither setter checks its argument,
 * so passing null replaces the default. CustomData is null until set. Its nested class gives
 * defaults to the industry code, merchant address and reward fields, and those defaults are what
 * its getters return until something else writes the fields.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * One transaction of a card.
 */
public class PtTransactionData {
    /**
     * Kept as text, so no rounding, sign or currency check happens here.
     */
    private String amount;
    private String currencyCode;
    private String merchantName;
    /**
     * Written by setTransactionDate and read by getDateTime.
     */
    private String dateTime;
    private String transactionId;
    /**
     * This default keeps getStatus non-null until setTransactionStatus is called, possibly with
     * null.
     */
    private PtTransactionStatus status = PtTransactionStatus.PT_TRANSACTION_STATUS_UNKNOWN;
    private PtTransactionType type = PtTransactionType.PT_TRANSACTION_TYPE_UNKNOWN;
    /**
     * Null until setCustomData runs, so readers of getCustomData must allow for null.
     */
    private CustomData customData;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setTransactionDate(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public PtTransactionStatus getStatus() {
        return status;
    }

    public void setTransactionStatus(PtTransactionStatus status) {
        this.status = status;
    }

    public PtTransactionType getType() {
        return type;
    }

    public void setTransactionType(PtTransactionType type) {
        this.type = type;
    }

    public CustomData getCustomData() {
        return customData;
    }

    public void setCustomData(CustomData customData) {
        this.customData = customData;
    }

    /**
     * Extra data of a transaction: merchant category and address, industry and rewards.
     */
    public static class CustomData {
        /**
         * Returned by getMerchantCategoryCode and "0" until setIndustryCode replaces it.
         */
        private String industryCode = "0";
        /**
         * Industry name, category code, category name and token reference id are set here but not
         * read by any getter in this class.
         */
        private String industryName;
        private String industryCategoryCode;
        private String industryCategoryName;
        private String tokenRefId;
        /**
         * No setter in this class writes merchantAddress, rewardPoints, rewardMessage or
         * rewardsData. Their getters therefore return these initial values ("", "0", "", and null
         * for rewardsData) unless something outside the shown setters fills them.
         */
        private String merchantAddress = "";
        private String rewardPoints = "0";
        private String rewardMessage = "";
        private String rewardsData;

        public String getMerchantCategoryCode() {
            return industryCode;
        }

        public void setIndustryCode(String industryCode) {
            this.industryCode = industryCode;
        }

        public void setIndustryName(String industryName) {
            this.industryName = industryName;
        }

        public void setIndustryCategoryCode(String industryCategoryCode) {
            this.industryCategoryCode = industryCategoryCode;
        }

        public void setIndustryCategoryName(String industryCategoryName) {
            this.industryCategoryName = industryCategoryName;
        }

        public void setTokenRefId(String tokenRefId) {
            this.tokenRefId = tokenRefId;
        }

        public String getMerchantAddress() {
            return merchantAddress;
        }

        public String getRewardPoints() {
            return rewardPoints;
        }

        public String getRewardMessage() {
            return rewardMessage;
        }

        public String getRewardsData() {
            return rewardsData;
        }
    }
}
