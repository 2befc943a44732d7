package com.samsung.rtsm.vendor;

/** One APDU of a vendor server's script: its number, content (command, then response) and the status words it expects. */
public class VApdu {
    public String apduNo;
    public String apduContent;
    public String apduStatus;

    public String getApduNo() {
        return apduNo;
    }

    public void setApduNo(String apduNo) {
        this.apduNo = apduNo;
    }

    public String getApduContent() {
        return apduContent;
    }

    public void setApduContent(String apduContent) {
        this.apduContent = apduContent;
    }

    public String getApduStatus() {
        return apduStatus;
    }

    public void setApduStatus(String apduStatus) {
        this.apduStatus = apduStatus;
    }

    @Override
    public String toString() {
        return "VApdu{apduNo=" + apduNo + ", apduContent=" + apduContent + ", apduStatus=" + apduStatus + "}";
    }
}
