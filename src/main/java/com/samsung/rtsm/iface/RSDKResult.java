/*
 * Carries one operation's outcome: a ResultCode int, a message and an end flag. A new instance
 * reads as ResultCode.SUCCESS, because the int field defaults to 0, which is the SUCCESS value.
 */
package com.samsung.rtsm.iface;

public class RSDKResult
{
    public int resultCode;
    public boolean endFlag;
    public String resultMessage;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public boolean isEndFlag() {
        return endFlag;
    }

    public void setEndFlag(boolean endFlag) {
        this.endFlag = endFlag;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    @Override
    public String toString() {
        return "resultCode: " + resultCode + ", endFlag: " + endFlag + ", resultMessage: " + resultMessage;
    }

}
