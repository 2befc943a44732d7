package com.samsung.rtsm.business.bean;

/** The RTSM server's answer: its result and the next step's commands (respData). */
public class SamsungResponse {
    public String resultCode;
    public String resultMessage;
    public ResponseData respData;

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public ResponseData getRespData() {
        return respData;
    }
}
