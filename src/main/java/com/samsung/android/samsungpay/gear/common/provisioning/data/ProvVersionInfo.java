package com.samsung.android.samsungpay.gear.common.provisioning.data;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * The server's answer to the app version check: the current and mandatory app versions, when the
 * policies last changed, the announcement and event counters and the card BIN table versions.
 * Gson fills the fields from the JSON keys of the same name.
 */
@Keep
public class ProvVersionInfo {
    public String appVersion;
    public String mandatoryAppVersion;
    public String policyUpdateDate;
    public String featurePolicyUpdateDate;
    public String announcementId;
    public String announcementCount;
    public String eventId;
    public String eventCount;
    public BinTable binTable;
    public ArrayList<CommonFunction> commonFunction;

    public String getAppVersion() {
        return appVersion;
    }

    public String getMandatoryAppVersion() {
        return mandatoryAppVersion;
    }

    public String getPolicyUpdateDate() {
        return policyUpdateDate;
    }

    public String getFeaturePolicyUpdateDate() {
        return featurePolicyUpdateDate;
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public String getAnnouncementCount() {
        return announcementCount;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventCount() {
        return eventCount;
    }

    public BinTable getBinTable() {
        return binTable;
    }

    /**
     * Versions of the card BIN table: the country template and the local table.
     */
    @Keep
    public static class BinTable {
        public String countryTemplateVersion;
        public String localVersion;

        public String getCountryTemplateVersion() {
            return countryTemplateVersion;
        }

        public String getLocalVersion() {
            return localVersion;
        }
    }

    /**
     * One server switch: a function code with its value.
     */
    @Keep
    public static class CommonFunction {
        public String functionCode;
        public String functionValue;

        public CommonFunction() {
        }

        public void setFunctionCode(String functionCode) {
            this.functionCode = functionCode;
        }

        public void setFunctionValue(String functionValue) {
            this.functionValue = functionValue;
        }
    }
}
