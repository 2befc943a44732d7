package com.samsung.android.samsungpay.gear.rewards.global.model;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the points history, with the sums earned and used; nextKey is the page to ask next.
 */
@Keep
public class RetrievingTransactionHistoryResponse {
    public int totalTxnCount;
    public int nextKey;
    public int earnedSum;
    public int usedSum;
    public List<Transaction> transactions;

    public int getTotalTxnCount() {
        return totalTxnCount;
    }

    public int getNextKey() {
        return nextKey;
    }

    public int getEarnedSum() {
        return earnedSum;
    }

    public int getUsedSum() {
        return usedSum;
    }

    /**
     * The page's transactions; empty when the server sent none.
     */
    public List<Transaction> getTransactions() {
        return transactions == null ? new ArrayList<>() : transactions;
    }

    @Override
    public String toString() {
        return "RetrievingTransactionHistoryResponse{totalTxnCount=" + totalTxnCount + ", nextKey=" + nextKey
                + ", earnedSum=" + earnedSum + ", usedSum=" + usedSum + ", transactions="
                + (transactions == null ? 0 : transactions.size()) + "}";
    }
}
