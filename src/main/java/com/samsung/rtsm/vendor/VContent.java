/*
 * Carries one script as public fields with plain getters and setters. apduCount is stored
 * separately from apduList, and nothing here checks it against the list's size.
 */
package com.samsung.rtsm.vendor;

import java.util.List;

/** A vendor server's script of APDUs for one transaction. */
public class VContent {
    public String transactionid;
    public int apduCount;
    public List<VApdu> apduList;

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public int getApduCount() {
        return apduCount;
    }

    public void setApduCount(int apduCount) {
        this.apduCount = apduCount;
    }

    public List<VApdu> getApduList() {
        return apduList;
    }

    public void setApduList(List<VApdu> apduList) {
        this.apduList = apduList;
    }

    @Override
    public String toString() {
        // The list prints through each entry's VApdu.toString, and a null list prints as null.
        return "VContent{transactionid=" + transactionid + ", apduCount=" + apduCount + ", apduList=" + apduList + "}";
    }
}
