package com.samsung.android.samsungpay.gear.common.moduleinterface.rewards;

import com.google.gson.Gson;

/**
 * A payment transaction to be counted for rewards: the transaction, its type and status, whether
 * it is out of band (its rewards data is missing, so it is not counted), and the rewards id the
 * queue gives it.
 */
public class AccumulateTransaction {
    public enum TransactionType {
        TRANSACTION_TYPE_PURCHASE,
        TRANSACTION_TYPE_REFUND,
        TRANSACTION_TYPE_REFUNDED,
        TRANSACTION_TYPE_TOPUP
    }

    public enum TransactionStatus {
        TRANSACTION_STATUS_APPROVED,
        TRANSACTION_STATUS_DECLINED,
        TRANSACTION_STATUS_PENDING,
        TRANSACTION_STATUS_REFUNDED
    }

    private final String transactionId;
    private final TransactionType transactionType;
    private final TransactionStatus status;
    private final boolean oob;
    private String rewardsId;

    public AccumulateTransaction(String transactionId, TransactionType transactionType,
            TransactionStatus status, boolean oob) {
        this.transactionId = transactionId;
        this.transactionType = transactionType;
        this.status = status;
        this.oob = oob;
    }


    public TransactionType getTransactionType() {
        return transactionType;
    }

    public TransactionStatus getStatus() {
        return status;
    }

    public boolean isOob() {
        return oob;
    }

    public String getRewardsId() {
        return rewardsId;
    }

    public void setRewardsId(String rewardsId) {
        this.rewardsId = rewardsId;
    }

    /** JSON of the fields, as the pending queue stores them. */
    public String serialize() {
        return new Gson().toJson(this);
    }
}
