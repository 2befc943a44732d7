/*
 * Carries the display details of an imported card across processes as a Parcelable. It is built
 * empty, from a CardDetails source or from a Parcel, and its fields can then be set one at a time.
 * writeToParcel and readFromParcel handle nine string fields in one shared order. cardArt is not
 * among them, so it comes back null on a parcelled copy.
 */
package com.samsung.android.samsungpay.gear.service.define;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CardDetails;

public class ImportCardInfo implements Parcelable {

    /**
     * Parcel uses this to rebuild instances; createFromParcel defers to the Parcel constructor,
     * which reads the nine fields in writeToParcel order.
     */
    public static final Creator<ImportCardInfo> CREATOR = new Creator<ImportCardInfo>() {
        @Override
        public ImportCardInfo createFromParcel(Parcel source) {
            return new ImportCardInfo(source);
        }

        @Override
        public ImportCardInfo[] newArray(int size) {
            return new ImportCardInfo[size];
        }
    };
    public String cardLastFour;
    public String brandName;
    public String cardName;
    public String provisionedTimestamp;
    public String cardReference;
    /**
     * Set only through setCardArt and not part of the parcel stream.
     */
    public String cardArt;
    public String cardDisplayName;
    public String cardType;
    public String cardTag;
    public String cardTr;

    /**
     * Leaves every field null until the setters fill them.
     */
    public ImportCardInfo() {
    }

    public ImportCardInfo(Parcel paramParcel) {
        readFromParcel(paramParcel);
    }

    /**
     * Takes most fields from the CardDetails, but sets provisionedTimestamp and cardTag to "".
     * cardType comes from getImportCardType rather than a general card-type getter, and cardArt is
     * left null.
     */
    public ImportCardInfo(CardDetails paramFSPHelperCardInfo) {
        this.cardReference = paramFSPHelperCardInfo.getCardReference();
        this.cardLastFour = paramFSPHelperCardInfo.getCardLastFour();
        this.brandName = paramFSPHelperCardInfo.getBrandName();
        this.cardTr = paramFSPHelperCardInfo.getCardTr();
        this.cardName = paramFSPHelperCardInfo.getCardName();
        this.provisionedTimestamp = "";
        this.cardDisplayName = paramFSPHelperCardInfo.getCardDisplayName();
        this.cardTag = "";
        this.cardType = paramFSPHelperCardInfo.getImportCardType();
    }

    public void setCardType(String cardType1) {
        this.cardType = cardType1;
    }

    public void setProvisionedTimestamp(String provisionedTimestamp) {
        this.provisionedTimestamp = provisionedTimestamp;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getCardArt() {
        return this.cardArt;
    }

    public String getCardDisplayName() {
        return this.cardDisplayName;
    }

    public String getCardLastFour() {
        return this.cardLastFour;
    }

    public String getCardReference() {
        return this.cardReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardName() {
        return this.cardName;
    }

    public String getCardTr() {
        return this.cardTr;
    }

    public String getCardTag() {
        return this.cardTag;
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getProvisionedTimestamp() {
        return provisionedTimestamp;
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any field written as null comes back null
     * through readString.
     */
    public void readFromParcel(Parcel paramParcel) {
        this.cardReference = paramParcel.readString();
        this.cardLastFour = paramParcel.readString();
        this.brandName = paramParcel.readString();
        this.cardTr = paramParcel.readString();
        this.cardName = paramParcel.readString();
        this.provisionedTimestamp = paramParcel.readString();
        this.cardDisplayName = paramParcel.readString();
        this.cardTag = paramParcel.readString();
        this.cardType = paramParcel.readString();
    }

    public void setBrandName(String paramString) {
        this.brandName = paramString;
    }

    public void setCardArt(String paramString) {
        this.cardArt = paramString;
    }

    public void setCardDisplayName(String paramString) {
        this.cardDisplayName = paramString;
    }

    public void setCardLastFour(String paramString) {
        this.cardLastFour = paramString;
    }

    public void setCardName(String paramString) {
        this.cardName = paramString;
    }

    public void setCardReference(String paramString) {
        this.cardReference = paramString;
    }

    public void setCardTr(String paramString) {
        this.cardTr = paramString;
    }

    /**
     * Includes cardArt even though it is not parcelled, so a copy rebuilt from a Parcel shows
     * cardArt='null'.
     */
    @Override
    public String toString() {
        return "ImportCardInfo{cardReference='" + this.cardReference + '\'' + ", cardLastFour='" + this.cardLastFour + '\'' + ", brandName='" + this.brandName + '\'' + ", cardTR='" + this.cardTr + '\'' + ", cardName='" + this.cardName + '\'' + ", provisionedTimestamp='" + this.provisionedTimestamp + '\'' + ", cardDisplayName='" + this.cardDisplayName + '\'' + ", cardTag='" + this.cardTag + '\'' + ", cardType='" + this.cardType + '\'' + ", cardArt='" + this.cardArt + '\'' + '}';
    }

    /**
     * This order is the parcel layout shared with readFromParcel. Any field added here must be
     * read at the same position there, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int paramInt) {
        dest.writeString(this.cardReference);
        dest.writeString(this.cardLastFour);
        dest.writeString(this.brandName);
        dest.writeString(this.cardTr);
        dest.writeString(this.cardName);
        dest.writeString(this.provisionedTimestamp);
        dest.writeString(this.cardDisplayName);
        dest.writeString(this.cardTag);
        dest.writeString(this.cardType);
    }

    public void setCardTag(String paramString) {
        this.cardTag = paramString;
    }
}
