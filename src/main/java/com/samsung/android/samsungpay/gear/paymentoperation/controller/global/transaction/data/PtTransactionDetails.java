/*
 * Holds a card balance with its currency and the list of its transactions, each stored as given.
 * The accessor names differ in pairs: setBalance with getBalanceAmount, setCurrencyCode with
 * getBalanceCurrencyCode, and setTransactionInfo with getTransactions.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

import java.util.List;

/**
 * The balance of a cash card and its recent transactions.
 */
public class PtTransactionDetails {
    private String balance;
    private String currencyCode;
    /**
     * The caller's own list, not a copy, and null until setTransactionInfo runs.
     */
    private List<PtTransactionData> transactions;

    public String getBalanceAmount() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getBalanceCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public List<PtTransactionData> getTransactions() {
        return transactions;
    }

    public void setTransactionInfo(List<PtTransactionData> transactions) {
        this.transactions = transactions;
    }
}
