/*
 * Holds one issuer terms document: type, usage, url, raw content, title, version and date. Only
 * the first four can be read back here; title, version and date have setters only.
 */
package com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.data;

/**
 * A terms and conditions document of a card issuer.
 */
public class PtTnC {
    private String type;
    private String usage;
    private String url;
    private byte[] content;
    private String title;
    private String version;
    private String date;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public byte[] getContent() {
        return content;
    }

    /**
     * Keeps the caller's array itself, with no copy, so later writes to it change what getContent
     * returns.
     */
    public void setContent(byte[] content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
