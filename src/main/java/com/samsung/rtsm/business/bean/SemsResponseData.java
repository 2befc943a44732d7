/*
 * Holds a public key string, a script string, a key index and a use flag as public fields, with
 * plain accessors and no checks.
 */
package com.samsung.rtsm.business.bean;

public class SemsResponseData {
    public String publicKey;
    public String scrpt;
    public int keyIndex;
    public int useSems;

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    /**
     * getScript and setScript read and write the field named scrpt.
     */
    public String getScript() {
        return scrpt;
    }

    public void setScript(String scrpt) {
        this.scrpt = scrpt;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public int getUseSems() {
        return useSems;
    }

    public void setUseSems(int useSems) {
        this.useSems = useSems;
    }

}
