package com.samsung.android.spaycf.core.datahandlers;

/**
 * What a card network's data handler prepares for the watch: the enrollment and provisioning
 * payloads (each with the part to be signed, when the network wants one) and the security code.
 * All of it is encrypted before it leaves the phone.
 */
public class ProviderData {
    private byte[] enrollmentData;
    private byte[] enrollmentDataForSigning;
    private byte[] provisionData;
    private byte[] provisionDataForSigning;
    private byte[] cvv;

    public byte[] getEnrollmentData() {
        return enrollmentData;
    }

    public void setEnrollmentData(byte[] enrollmentData) {
        this.enrollmentData = enrollmentData;
    }

    public byte[] getEnrollmentDataForSigning() {
        return enrollmentDataForSigning;
    }

    public void setEnrollmentDataForSigning(byte[] enrollmentDataForSigning) {
        this.enrollmentDataForSigning = enrollmentDataForSigning;
    }

    public byte[] getProvisionData() {
        return provisionData;
    }

    public void setProvisionData(byte[] provisionData) {
        this.provisionData = provisionData;
    }

    public byte[] getProvisionDataForSigning() {
        return provisionDataForSigning;
    }

    public void setProvisionDataForSigning(byte[] provisionDataForSigning) {
        this.provisionDataForSigning = provisionDataForSigning;
    }

    public byte[] getCvv() {
        return cvv;
    }

    public void setCvv(byte[] cvv) {
        this.cvv = cvv;
    }
}
