package unnamed;

/**
 * The watch manager's answer about the pay plug-in: a result code and message, whether the watch
 * supports the pay app (supportCode) and the lowest watch platform version it needs.
 */
public class EnablerInfo {
    public String resultCode;
    public String resultMessage;
    public String supportCode;
    public String gearPlatformVersion;

    public EnablerInfo() {
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public void setResultMessage(String resultMessage) {
        this.resultMessage = resultMessage;
    }

    public String getSupportCode() {
        return supportCode;
    }

    public void setSupportCode(String supportCode) {
        this.supportCode = supportCode;
    }

    public String getPlatformVersion() {
        return gearPlatformVersion;
    }

    // The lowest watch platform version the pay app runs on
    public String getMinPlatformVersion() {
        return gearPlatformVersion;
    }

    public void setGearPlatformVersion(String gearPlatformVersion) {
        this.gearPlatformVersion = gearPlatformVersion;
    }

    @Override
    public String toString() {
        return "EnablerInfo{resultCode=" + resultCode + ", resultMessage=" + resultMessage + ", supportCode=" + supportCode
                + ", gearPlatformVersion=" + gearPlatformVersion + "}";
    }
}
