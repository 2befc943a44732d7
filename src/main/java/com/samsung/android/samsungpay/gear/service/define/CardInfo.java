/*
 * Holds one card's identity, display data, card-art list and lifecycle status, and moves it
 * between processes as a Parcelable. An instance comes from the no-argument constructor with
 * status defaults, from a CardDetails source, or from a Parcel, and its fields are then filled by
 * the setters one at a time. Status changes go through setStatusByName or setCurrentStatus2, which
 * keep the prior value in previousStatus. writeToParcel and readFromParcel share one fixed field
 * order, and the two must be kept in step.
 */
package com.samsung.android.samsungpay.gear.service.define;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.AppLogger;
import unnamed.CardDetails;
import unnamed.CardStatus;

public class CardInfo implements Parcelable {

    public static final String TAG = CardInfo.class.getSimpleName();

    /**
     * Parcel uses this to rebuild instances; createFromParcel defers to the Parcel constructor,
     * which reads fields in writeToParcel order.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
    public String cardLastFour;
    public String brandName;
    public String cardName;
    public String tokenId;
    public String enrollmentId;
    public String provisionedTimestamp;
    public String cardReference;
    public String artImage = "";
    /**
     * Holds CardArt entries and may be null; toString then prints "null", and the parcel writes
     * and reads it back as null.
     */
    public ArrayList<CardArt> cardArtsList;
    public int foregroundColor = 0;
    /**
     * previousStatus and currentStatus change together through setCurrentStatus2. initialStatus is
     * set only by the default constructor or setInitialStatus and is not written to the parcel.
     */
    public CardStatus previousStatus;
    public CardStatus currentStatus;
    public CardStatus initialStatus;
    /**
     * setTokenId overwrites referenceId, so the two stay equal unless setReferenceId is called
     * afterwards.
     */
    public String referenceId;
    public String cardDisplayName;
    public String expiryMonth;
    public String expiryYear;
    /**
     * Each flag goes into the parcel as one byte, 1 for true and 0 for false; on reading, any byte
     * other than 1 becomes false.
     */
    public boolean isEnabled;
    public boolean isFavorite;
    public boolean isAllowed;
    public String cardType;
    public String cardFace;
    public String cardTr;
    public String cardTheme;
    public String cardArt;
    public String cardTag;
    public String cardNickname;
    public boolean transitSupport;
    public boolean importCard;

    /**
     * Starts current and previous status at UNINITIALIZED but initial status at ACTIVE. The other
     * two constructors skip these defaults: the CardDetails one leaves all three statuses null and
     * isEnabled and isAllowed false, and the Parcel one takes everything except initialStatus from
     * the stream.
     */
    public CardInfo() {
        currentStatus = previousStatus = CardStatus.UNINITIALIZED;
        initialStatus = CardStatus.ACTIVE;
        importCard = false;
        isEnabled = true;
        isFavorite = false;
        isAllowed = true;
        transitSupport = false;
    }

    public CardInfo(Parcel paramParcel) {
        readFromParcel(paramParcel);
    }

    /**
     * Copies fields from a CardDetails, but sets cardArt and cardNickname to "" instead of copying
     * them. tokenId, referenceId and the statuses are not set here.
     */
    public CardInfo(CardDetails cardFragment, boolean isImportCard) {
        this.cardReference = cardFragment.getCardReference();
        this.cardLastFour = cardFragment.getCardLastFour();
        this.cardName = cardFragment.getCardName();
        this.brandName = cardFragment.getBrandName();
        this.cardTr = cardFragment.getCardTr();
        this.expiryMonth = cardFragment.getExpiryMonth();
        this.expiryYear = cardFragment.getExpiryYear();
        this.cardArt = "";
        this.provisionedTimestamp = cardFragment.getProvisionedTimestamp();
        this.cardTag = cardFragment.getCardTag();
        this.cardType = cardFragment.getCardType();
        this.cardNickname = "";
        this.importCard = isImportCard;
        this.cardArtsList = cardFragment.getCardArtsList();
        this.foregroundColor = cardFragment.getForegroundColor();
    }

    /**
     * Maps each listed constant to its own spelling, and UNINITIALIZED or any unlisted constant to
     * "UNINITIALIZED". A null status throws NullPointerException from the enum switch.
     */
    public static String statusToString(CardStatus status) {
        String statusString;
        switch (status) {
            case ACTIVE:
                statusString = "ACTIVE";
                break;
            case PENDING:
                statusString = "PENDING";
                break;
            case UNVERIFIED:
                statusString = "UNVERIFIED";
                break;
            case EXPIRED:
                statusString = "EXPIRED";
                break;
            case SUSPENDED:
                statusString = "SUSPENDED";
                break;
            case TERMS_UPDATED:
                statusString = "TERMS_UPDATED";
                break;
            default:
                statusString = "UNINITIALIZED";
                break;
        }
        return statusString;
    }

    public CardStatus getInitialStatus() {
        return this.initialStatus;
    }

    public String getCardTag() {
        return this.cardTag;
    }

    public String getTokenId() {
        return tokenId;
    }

    public String getProvisionedTimestamp() {
        return provisionedTimestamp;
    }

    public boolean isTransitSupport() {
        return transitSupport;
    }

    public boolean isImportCard() {
        return importCard;
    }

    public String getCardReference() {
        return this.cardReference;
    }

    public String getCardNickname() {
        return this.cardNickname;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, including the four flag bytes
     * between cardNickname and the card-arts list. initialStatus is not in the stream, so it stays
     * null on a parcelled copy.
     */
    public void readFromParcel(Parcel paramParcel) {
        this.referenceId = paramParcel.readString();
        this.cardDisplayName = paramParcel.readString();
        this.cardName = paramParcel.readString();
        // readValue returns whatever the stream holds, so a status written as null comes back
        // null.
        this.previousStatus = (CardStatus) paramParcel.readValue(
                CardStatus.class.getClassLoader());
        this.currentStatus = (CardStatus) paramParcel
                .readValue(CardStatus.class.getClassLoader());
        this.enrollmentId = paramParcel.readString();
        this.tokenId = paramParcel.readString();
        this.cardReference = paramParcel.readString();
        this.cardLastFour = paramParcel.readString();
        this.provisionedTimestamp = paramParcel.readString();
        this.brandName = paramParcel.readString();
        this.cardType = paramParcel.readString();
        this.expiryMonth = paramParcel.readString();
        this.expiryYear = paramParcel.readString();
        this.cardFace = paramParcel.readString();
        this.cardTheme = paramParcel.readString();
        this.cardTr = paramParcel.readString();
        this.cardTag = paramParcel.readString();
        this.cardArt = paramParcel.readString();
        this.cardNickname = paramParcel.readString();
        this.importCard = (paramParcel.readByte() == 1);
        this.isEnabled = (paramParcel.readByte() == 1);
        this.isFavorite = (paramParcel.readByte() == 1);
        this.isAllowed = (paramParcel.readByte() == 1);
        // The list is read with CardArt's class loader so each element can be rebuilt through
        // CardArt.CREATOR; a list written as null comes back null.
        this.cardArtsList = paramParcel.readArrayList(CardArt.class.getClassLoader());
        this.foregroundColor = paramParcel.readInt();
        this.artImage = paramParcel.readString();
        this.transitSupport = (paramParcel.readByte() == 1);
    }

    public void setCardArt(String cardArt1) {
        this.cardArt = cardArt1;
    }

    public void setCardArtsList(ArrayList<CardArt> cardArtsList1) {
        this.cardArtsList = cardArtsList1;
    }

    public void setArtImage(String artImage1) {
        this.artImage = artImage1;
    }

    public void setBrandName(String brandName1) {
        this.brandName = brandName1;
    }

    public void setReferenceId(String refId) {
        this.referenceId = refId;
    }

    public void setCardLastFour(String mCardLastFour) {
        this.cardLastFour = mCardLastFour;
    }

    public void setCardTr(String mCardTR) {
        this.cardTr = mCardTR;
    }

    /**
     * Moves the current status into previousStatus before replacing it, so only one step of
     * history is kept; setting the same status twice makes both fields equal. The log line calls
     * name() on the argument, so it must not be null.
     */
    public void setCurrentStatus2(CardStatus paramSPayCardStatus) {
        AppLogger.info(TAG, "setCurrentStatus(" + this.cardLastFour + ") status name: " + paramSPayCardStatus.name() + "" + ", Ordinal: " + paramSPayCardStatus.ordinal());
        this.previousStatus = this.currentStatus;
        this.currentStatus = paramSPayCardStatus;
    }

    /**
     * Names match exactly and case-sensitively. DISPOSED maps to EXPIRED, PENDING becomes
     * UNVERIFIED for import cards, and any other unknown name becomes UNINITIALIZED, so "active"
     * gives UNINITIALIZED. statusName must not be null because compareTo is called on it. The
     * result then goes through setCurrentStatus2, so previousStatus is updated as well.
     */
    public void setStatusByName(String statusName) {
        AppLogger.info(TAG, "Status: " + statusName);
        CardStatus currentStatus1;
        if (statusName.compareTo("ACTIVE") == 0) {
            currentStatus1 = CardStatus.ACTIVE;
        } else if (statusName.compareTo("PENDING") == 0) {
            currentStatus1 = !isImportCard() ? CardStatus.PENDING : CardStatus.UNVERIFIED;
        } else if (statusName.compareTo("UNVERIFIED") == 0) {
            currentStatus1 = CardStatus.UNVERIFIED;
        } else if (statusName.compareTo("DISPOSED") == 0) {
            currentStatus1 = CardStatus.EXPIRED;
        } else if (statusName.compareTo("SUSPENDED") == 0) {
            currentStatus1 = CardStatus.SUSPENDED;
        } else if (statusName.compareTo("TERMS_UPDATED") == 0) {
            currentStatus1 = CardStatus.TERMS_UPDATED;
        } else {
            currentStatus1 = CardStatus.UNINITIALIZED;
        }
        setCurrentStatus2(currentStatus1);
    }

    public void setCardType(String mCardType) {
        this.cardType = mCardType;
    }

    public void setEnrollmentId(String mEnrollmentId) {
        this.enrollmentId = mEnrollmentId;
    }

    public void setExpiryMonth(String mExpiryMonth) {
        this.expiryMonth = mExpiryMonth;
    }

    public void setExpiryYear(String mExpiryYear) {
        this.expiryYear = mExpiryYear;
    }

    public void setForegroundColor(int foregroundColor1) {
        this.foregroundColor = foregroundColor1;
    }

    public void setCardName(String mName) {
        this.cardName = mName;
    }

    public void setCardTag(String cardTag) {
        this.cardTag = cardTag;
    }

    public void setCardReference(String cardRef) {
        this.cardReference = cardRef;
    }

    public void setInitialStatus(CardStatus initialStatus) {
        this.initialStatus = initialStatus;
    }

    /**
     * Also copies the token id into referenceId, so a later setReferenceId call is needed for the
     * two to differ.
     */
    public void setTokenId(String mTokenId) {
        this.tokenId = mTokenId;

        setReferenceId(tokenId);
    }

    public void setProvisionedTimestamp(String provisionedTimestamp) {
        this.provisionedTimestamp = provisionedTimestamp;
    }

    public void setTransitSupport(boolean transitSupport) {
        this.transitSupport = transitSupport;
    }

    public void setImportCard(boolean importCard) {
        this.importCard = importCard;
    }

    public void setCardNickname(String mCardNickname) {
        this.cardNickname = mCardNickname;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getBrandName() {
        return this.brandName;
    }

    public String getReferenceId() {
        return referenceId;
    }

    public String getCardLastFour() {
        return this.cardLastFour;
    }

    public String getCardTr() {
        return this.cardTr;
    }

    public String getCardArt() {
        return this.cardArt;
    }

    public ArrayList<CardArt> getCardArtsList() {
        return this.cardArtsList;
    }

    public String getArtImage() {
        return this.artImage;
    }

    public CardStatus getCurrentStatus() {
        return this.currentStatus;
    }

    public String getCardType() {
        return this.cardType;
    }

    public String getEnrollmentId() {
        return enrollmentId;
    }

    public String getExpiryMonth() {
        return this.expiryMonth;
    }

    public String getExpiryYear() {
        return this.expiryYear;
    }

    public int getForegroundColor() {
        return this.foregroundColor;
    }

    public String getCardName() {
        return this.cardName;
    }

    /**
     * Shows the card-art list only as its size or "null", and leaves out fields such as
     * cardReference, artImage and the flags other than transitSupport.
     */
    @Override
    public String toString() {
        return "CardInfo{" +
                "cardLastFour='" + cardLastFour + '\'' +
                ", name='" + cardName + '\'' +
                ", brand='" + brandName + '\'' +
                ", previousStatus=" + previousStatus +
                ", currentStatus=" + currentStatus +
                ", enrollmentId='" + enrollmentId + '\'' +
                ", tokenId='" + tokenId + '\'' +
                ", expiryMonth='" + expiryMonth + '\'' +
                ", expiryYear='" + expiryYear + '\'' +
                ", transitSupport='" + transitSupport + '\'' +
                ", cardArt='" + cardArt + '\'' +
                ", cardArtsList='" + (cardArtsList == null ? "null" : cardArtsList.size()) + '\'' +
                ", foregroundColor='" + foregroundColor + '\'' +
                '}';
    }

    /**
     * This field order is the parcel layout. Any field added or moved here must be read at the
     * same position in readFromParcel, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int paramInt) {
        dest.writeString(this.referenceId);
        dest.writeString(this.cardDisplayName);
        dest.writeString(this.cardName);
        dest.writeValue(this.previousStatus);
        dest.writeValue(this.currentStatus);
        dest.writeString(this.enrollmentId);
        dest.writeString(this.tokenId);
        dest.writeString(this.cardReference);
        dest.writeString(this.cardLastFour);
        dest.writeString(this.provisionedTimestamp);
        dest.writeString(this.brandName);
        dest.writeString(this.cardType);
        dest.writeString(this.expiryMonth);
        dest.writeString(this.expiryYear);
        dest.writeString(this.cardFace);
        dest.writeString(this.cardTheme);
        dest.writeString(this.cardTr);
        dest.writeString(this.cardTag);
        dest.writeString(this.cardArt);
        dest.writeString(this.cardNickname);
        dest.writeByte((byte) (this.importCard ? 1 : 0));
        dest.writeByte((byte) (this.isEnabled ? 1 : 0));
        dest.writeByte((byte) (this.isFavorite ? 1 : 0));
        dest.writeByte((byte) (this.isAllowed ? 1 : 0));
        // writeList stores each CardArt through its own writeToParcel, so only CardArt's six
        // parcelled fields survive the trip.
        dest.writeList(this.cardArtsList);
        dest.writeInt(this.foregroundColor);
        dest.writeString(this.artImage);
        dest.writeByte((byte) (this.transitSupport ? 1 : 0));
    }
}
