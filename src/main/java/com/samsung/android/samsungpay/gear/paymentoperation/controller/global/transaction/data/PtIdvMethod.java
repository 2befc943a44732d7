/*
 * Holds one ID&V method and its ExtraData, which Pt2AppConverter.toIdvInfoList reads. There, id
 * becomes the IDV value and value becomes the detail and, by type, the phone, email or url column.
 * ExtraData adds the app details for APP methods and an amount line. No field is checked, so nulls
 * pass straight through.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * One way the issuer offers to verify the card holder (ID&V).
 */
public class PtIdvMethod {
    private String id;
    /**
     * A null type becomes IDV_TYPE_NONE in Pt2AppConverter.toIdvType, and so does
     * IDV_TYPE_UNSUPPORTED, which has no case there.
     */
    private PtIdvMethodType type;
    /**
     * For SMS and call methods the converter stores this as the phone number, for email as the
     * address, and for LINK as the url.
     */
    private String value;
    private String name;
    private ExtraData extraData;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public PtIdvMethodType getType() {
        return type;
    }

    public void setType(PtIdvMethodType type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtraData getExtraData() {
        return extraData;
    }

    public void setExtraData(ExtraData extraData) {
        this.extraData = extraData;
    }

    /**
     * Data a verification method needs beyond its type: the app to open, the amount to confirm, or
     * the code, target and name of the method.
     */
    public static class ExtraData {
        /**
         * For an APP method the converter stores packageName as url, action as code and payload as
         * token; for other types it does not read these three.
         */
        private String packageName;
        private String action;
        private String payload;
        private String currencyCode;
        /**
         * When amount is non-null, the converter writes currencyCode, a space and amount to
         * extraInfo, e.g. "USD" and "12.50" give "USD 12.50". A null amount leaves extraInfo null.
         */
        private String amount;
        /**
         * issuerCountryCode and tspTokenRefId have setters only; no getter returns them.
         */
        private String issuerCountryCode;
        private String tspTokenRefId;
        private String id;
        private String name;
        private String value;
        private String code;
        private String target;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public String getPayload() {
            return payload;
        }

        public void setPayload(String payload) {
            this.payload = payload;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public void setIssuerCountryCode(String issuerCountryCode) {
            this.issuerCountryCode = issuerCountryCode;
        }

        public void setTspTokenRefId(String tspTokenRefId) {
            this.tspTokenRefId = tspTokenRefId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getTarget() {
            return target;
        }

        public void setTarget(String target) {
            this.target = target;
        }
    }
}
