/*
 * Holds one access card's identifiers, display name, image choice, status, blank flag and register
 * and update times, and moves them across process boundaries as a Parcelable. The parcel
 * constructor reads fields in exactly the order writeToParcel writes them. The no-argument
 * constructor fills defaults through the setters, and toString turns the numeric status into its
 * EAccessCardStatus name.
 */
package com.samsung.android.samsungpay.gear.china.model.accesscard;

import android.os.Parcel;
import android.os.Parcelable;

public class AccessCard implements Parcelable {
    private String uid;
    private String sak;
    private String atqa;
    private String aid;

    private String cardName;

    // look at the EAccessCardDrawable for the details
    private int imageType;
    private String imageName;
    /**
     * Holds an EAccessCardStatus value as a plain int; nothing here checks that it matches a
     * defined status.
     */
    private int cardStatus;
    /**
     * Parcelled as an int, 1 for true and 0 for false.
     */
    private boolean aBlank;

    /**
     * Epoch milliseconds; the no-argument constructor sets both fields to the current time.
     */
    private long registerDateTime;
    private long updateDateTime;

    public static final Creator<AccessCard> CREATOR = new Creator<AccessCard>() {
        @Override
        public AccessCard createFromParcel(Parcel in) {
            return new AccessCard(in);
        }

        @Override
        public AccessCard[] newArray(int size) {
            return new AccessCard[size];
        }
    };

    /**
     * Reads must match writeToParcel field for field. cardName comes after imageType and
     * imageName, not in declaration order, and swapping any two reads would shift every later
     * value.
     */
    public AccessCard(Parcel in) {
        this.uid = in.readString();
        this.sak = in.readString();
        this.atqa = in.readString();
        this.aid = in.readString();
        this.imageType = in.readInt();
        this.imageName = in.readString();
        this.cardName = in.readString();
        this.cardStatus = in.readInt();
        // Any non-zero int reads back as true.
        this.aBlank = in.readInt() != 0;

        this.registerDateTime = in.readLong();
        this.updateDateTime = in.readLong();
    }

    public AccessCard() {
        setUid("");
        setSak("");
        setAtqa("");
        setAid("");
        // -1 is not the type of any EAccessCardDrawable entry, since those use 0 and 1, even
        // though the default image name belongs to a type-0 entry.
        setImageType(-1);
        setImageName(EAccessCardDrawable.HOME_DRAWABLE_0.getName());
        setCardName("");
        setCardStatus(EAccessCardStatus.UNKNOWN.getValue());
        setBlank(false);

        // Two separate clock reads, so the update time can be a millisecond or more after the
        // register time.
        this.registerDateTime = System.currentTimeMillis();
        this.updateDateTime = System.currentTimeMillis();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.uid);
        dest.writeString(this.sak);
        dest.writeString(this.atqa);
        dest.writeString(this.aid);
        dest.writeInt(this.imageType);
        dest.writeString(this.imageName);
        dest.writeString(this.cardName);
        dest.writeInt(this.cardStatus);
        dest.writeInt(this.aBlank ? 1 : 0);

        dest.writeLong(this.registerDateTime);
        dest.writeLong(this.updateDateTime);
    }

    @Override
    public String toString() {
        // getEnum(int) returns UNKNOWN for codes it does not know, so the status part never hits a
        // null enum; for example, status 42 prints UNKNOWN.
        return "AccessCard: {" +
                "uid= " + this.uid
                + ", sak= " + this.sak
                + ", atqa= " + this.atqa
                + ", aid= " + this.aid
                + ", name= " + this.cardName
                + ", imageType=" + this.imageType
                + ", imageName= " + this.imageName
                + ", status= " + EAccessCardStatus.getEnum(this.cardStatus).getName()
                + ", isBlank = " + this.aBlank
                + "}";
    }

    public String getAid() {
        return this.aid;
    }

    public String getAtqa() {
        return this.atqa;
    }

    public String getCardName() {
        return this.cardName;
    }

    public int getCardStatus() {
        return this.cardStatus;
    }

    public String getImageName() {
        return this.imageName;
    }

    public int getImageType() {
        return this.imageType;
    }

    public long getRegisterDateTime() {
        return this.registerDateTime;
    }

    public String getSak() {
        return this.sak;
    }

    public String getUid() {
        return this.uid;
    }

    public long getUpdateDateTime() {
        return this.updateDateTime;
    }

    public boolean isBlank() {
        return this.aBlank;
    }

    /**
     * Setters store values as given with no checks, and nothing here updates updateDateTime when a
     * field changes.
     */
    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setAtqa(String atqa) {
        this.atqa = atqa;
    }

    public void setBlank(boolean isBlank) {
        this.aBlank = isBlank;
    }

    public void setCardName(String name) {
        this.cardName = name;
    }

    public void setCardStatus(int status) {
        this.cardStatus = status;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public void setRegisterDateTime(long registerDateTime) {
        this.registerDateTime = registerDateTime;
    }

    public void setSak(String sak) {
        this.sak = sak;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUpdateDateTime(long updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
