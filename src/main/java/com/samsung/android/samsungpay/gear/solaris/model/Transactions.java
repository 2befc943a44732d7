/*
 * Holds a page of the account's transactions as public fields, with the purchase a loan pays for
 * and foreign amounts with their exchange rate. Transaction's getters flatten nested objects for
 * receipts. Each returns null, or 0 for the value, when amount, merchant or promotion is missing,
 * instead of throwing. convert turns upper-case codes into capitalised words.
 */
package com.samsung.android.samsungpay.gear.solaris.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Locale;

/**
 * A page of the account's booked transactions.
 */
@Keep
public class Transactions {
    public List<Transaction> transactions;

    /**
     * The purchase a loan pays for.
     */
    @Keep
    public static class PurchaseData {
        public String purchaseId;
        public Amount amount;
        public String description;
        public Merchant merchant;
        public Amount originalAmount;
        public String type;
        // Seconds
        public String timestamp;
        public Promotion promotion;

        /**
         * Stores every argument as given, nulls included, with no checks.
         */
        public PurchaseData(String purchaseId, Amount amount, String description, Merchant merchant,
                Amount originalAmount, String type, String timestamp, Promotion promotion) {
            this.purchaseId = purchaseId;
            this.amount = amount;
            this.description = description;
            this.merchant = merchant;
            this.originalAmount = originalAmount;
            this.type = type;
            // Seconds here, while Transaction.transactionTime is milliseconds, so compare the two
            // only after scaling.
            this.timestamp = timestamp;
            this.promotion = promotion;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public Promotion getPromotion() {
            return promotion;
        }
    }

    /**
     * An amount in a foreign currency and the rate it was changed at.
     */
    @Keep
    public static class OriginalAmount extends Amount {
        /**
         * Added to the value and currency inherited from Amount.
         */
        public double fxRate;
    }

    @Keep
    public static class Transaction {
        public String id;
        public String title;
        // e.g. "PURCHASE", "SETTLED"
        public String type;
        // e.g. "DECLINED", "REFUNDED"
        public String status;
        public Amount amount;
        /**
         * Typed as OriginalAmount rather than Amount so the exchange rate sits beside the foreign
         * value.
         */
        public OriginalAmount originalAmount;
        // Milliseconds as text
        public String transactionTime;
        public String bookingDate;
        public String valueDate;
        public String purchaseId;
        public String loanId;
        public Merchant merchant;
        public String senderName;
        public String senderIBAN;
        public String receiverName;
        public String receiverIBAN;
        public String mandateReference;
        public Promotion promotion;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public long getValue() {
            // A missing amount yields 0, so it cannot be told apart from a real zero amount.
            return amount == null ? 0 : amount.value;
        }

        public String getCurrency() {
            // Null when there is no amount, matching getValue's missing case.
            return amount == null ? null : amount.currency;
        }

        public OriginalAmount getOriginalAmount() {
            return originalAmount;
        }

        public String getTransactionTime() {
            return transactionTime;
        }

        public String getPurchaseId() {
            return purchaseId;
        }

        public String getLoanId() {
            return loanId;
        }

        /**
         * The type as receipts name it: "PURCHASE" becomes "Purchase".
         */
        public String getConvertedTransactionType() {
            return convert(type);
        }

        /**
         * The status as receipts name it: "DECLINED" becomes "Declined".
         */
        public String getConvertedTransactionStatus() {
            return convert(status);
        }

        private static String convert(String value) {
            // Returns null and "" unchanged; without this guard charAt(0) would throw on "".
            if (value == null || value.isEmpty()) {
                return value;
            }
            // Locale.US keeps lower-casing independent of the device locale, e.g. "I" never
            // becomes a dotless i.
            String lower = value.toLowerCase(Locale.US);
            // Only the first character is raised, e.g. "PURCHASE" gives "purchase" and then
            // "Purchase", while "SETTLED_LATE" gives "Settled_late".
            return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
        }

        public String getMerchantId() {
            // This and the next merchant getters give null when the transaction has no merchant.
            return merchant == null ? null : merchant.id;
        }

        public String getCategoryCode() {
            return merchant == null ? null : merchant.categoryCode;
        }

        public String getCountryCode() {
            return merchant == null ? null : merchant.countryCode;
        }

        public String getTown() {
            return merchant == null ? null : merchant.town;
        }

        public String getMerchantZip() {
            return merchant == null ? null : merchant.zip;
        }

        public String getBookingDate() {
            return bookingDate;
        }

        public String getValueDate() {
            return valueDate;
        }

        public String getSenderName() {
            return senderName;
        }

        public String getSenderIBAN() {
            return senderIBAN;
        }

        public String getReceiverName() {
            return receiverName;
        }

        public String getReceiverIBAN() {
            return receiverIBAN;
        }

        public String getMandateReference() {
            return mandateReference;
        }

        public String getPromotionId() {
            // Null when there is no promotion.
            return promotion == null ? null : promotion.id;
        }

        public String getPromotionInterestRate() {
            // The float rate as text, e.g. 2.5f gives "2.5" and 0f gives "0.0"; null without a
            // promotion.
            return promotion == null ? null : String.valueOf(promotion.interestRate);
        }
    }
}
