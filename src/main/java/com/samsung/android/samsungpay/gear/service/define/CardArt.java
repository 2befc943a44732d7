/*
 * Holds one card-art image entry: its size, source URL, type string, usage and a local image file
 * name. It is filled either from a JsonData payload through parseCardArt2 or from a Parcel.
 * parseCardArt2 takes art_image from the payload when present, and otherwise derives it in
 * buildArtImage from the token or reference id. Because buildArtImage reads the id fields, they
 * must be set before parsing, and both JsonData constructors parse last for that reason.
 * writeToParcel and readFromParcel move the same six fields in the same order; the ids and the
 * import flag are not part of that stream.
 */
package com.samsung.android.samsungpay.gear.service.define;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.StringTokenizer;

import unnamed.AppLogger;
import unnamed.JsonData;

public class CardArt implements Parcelable {
    public static final String TAG = CardArt.class.getSimpleName();

    /**
     * Parcel uses this to rebuild a CardArt, including each element of CardInfo's card-arts list.
     */
    public static final Creator<CardArt> CREATOR = new Creator<CardArt>() {
        @Override
        public CardArt createFromParcel(Parcel source) {
            return new CardArt(source);
        }

        @Override
        public CardArt[] newArray(int size) {
            return new CardArt[size];
        }
    };
    /**
     * The empty-string defaults remain for any field that parsing never reached, for example when
     * a NullPointerException stops it part way.
     */
    public String artImage = "";
    public String cardType = "";
    public String cardUsage = "";
    public int width = 0;
    public int height = 0;
    public String artURL = "";

    /**
     * These are inputs to buildArtImage only. The four-argument constructor sets them before
     * parsing, the other constructors leave them at these defaults, and they are not parcelled.
     */
    public String tokenId = null;
    public String referenceId = null;
    public boolean isImportCard = false;

    public CardArt() {
    }

    public CardArt(Parcel paramParcel) {
        readFromParcel(paramParcel);
    }

    /**
     * Ids and the import flag are assigned first because parseCardArt2 may call buildArtImage,
     * which needs them. A NullPointerException from parsing, such as one from a null jsonObject,
     * is logged and swallowed, so the object keeps whatever fields were set before it.
     */
    public CardArt(String tokenId, String referenceId, boolean isImport, JsonData jsonObject) {
        this.tokenId = tokenId;
        this.referenceId = referenceId;
        this.isImportCard = isImport;
        try {
            parseCardArt2(jsonObject);
        } catch (NullPointerException e) {
            AppLogger.error(TAG, "CardArt parsing failed");
            e.printStackTrace();
        }
    }

    /**
     * With no ids set, buildArtImage returns early here, so artImage is filled only when the
     * payload carries art_image.
     */
    public CardArt(JsonData jsonObject) {
        try {
            parseCardArt2(jsonObject);
        } catch (NullPointerException e) {
            AppLogger.error(TAG, "CardArt parsing failed");
            e.printStackTrace();
        }
    }

    // Builds the image file name from the token (or reference) id, the usage and the type's last part
    public final void buildArtImage() {
        String extension = null;
        // The extension is the last "/"-separated token of cardType: "image/png" gives "png", and
        // "png" alone gives "png". An empty cardType yields no token and leaves extension null,
        // while a null cardType makes the tokenizer throw NullPointerException.
        StringTokenizer st = new StringTokenizer(cardType, "/");
        while (st.hasMoreTokens()) {
            extension = st.nextToken();
        }
        AppLogger.info(TAG, "parseCardArt() - extension: " + ((extension == null) ? "null" : extension));

        // Without an extension or a usage, no name is built and artImage keeps its previous value.
        if (TextUtils.isEmpty(extension) || TextUtils.isEmpty(cardUsage)) {
            return;
        }

        // For usage "FRONT", type "image/png" and tokenId "T1", the name is "T1_FRONT.png". An
        // import card with referenceId "R9" gets "us_import_card_artR9_FRONT.png", with no
        // separator after the prefix.
        if (isImportCard) {
            if (TextUtils.isEmpty(this.referenceId)) {
                return;
            }
            this.artImage = "us_import_card_art" + this.referenceId + "_" + cardUsage + "." + extension;
        } else {
            if (TextUtils.isEmpty(this.tokenId)) {
                return;
            }
            artImage = tokenId + "_" + cardUsage + "." + extension;
        }
    }

    public String getArtURL() {
        return artURL;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCardType() {
        return cardType;
    }

    /**
     * Writes five fields under keys that differ from those parseCardArt2 reads, apart from
     * art_image; artURL is not written.
     */
    public JsonData toJson() {
        JsonData jsonObject = new JsonData();
        jsonObject.putString("art_image", this.artImage);
        jsonObject.putString("card_type", this.cardType);
        jsonObject.putString("card_usage", this.cardUsage);
        jsonObject.putInt("card_width", this.width);
        jsonObject.putInt("card_height", this.height);
        return jsonObject;
    }

    public String getCardUsage() {
        return cardUsage;
    }

    /**
     * A missing width or height becomes 0 through getInt's fallback. A non-empty art_image in the
     * payload takes precedence over a derived name.
     */
    public final void parseCardArt2(JsonData jsonObject) {
        this.height = jsonObject.getInt("height", 0);
        this.width = jsonObject.getInt("width", 0);
        this.artURL = jsonObject.getString("url");
        this.cardType = jsonObject.getString("type");
        this.cardUsage = jsonObject.getString("usage");

        // get the image name from the payload, if exists
        String imageName = jsonObject.getString("art_image");
        AppLogger.info(TAG, "parseCardArt() - imageName: " +
                ((imageName == null) ? "null" : imageName) +
                ", tokenId: " +
                ((this.tokenId == null) ? "null" : this.tokenId) +
                ", referenceId: " +
                ((this.referenceId == null) ? "null" : this.referenceId) +
                ", isImportCard: " +
                isImportCard +
                ", usage: " +
                ((this.cardUsage == null) ? "null" : this.cardUsage) +
                ", type: " + ((this.cardType == null) ? "null" : this.cardType));

        if (TextUtils.isEmpty(imageName)) {
            buildArtImage();
        } else {
            artImage = imageName;
        }

    }

    /**
     * Must read in exactly the order writeToParcel writes, or values shift into the wrong fields.
     */
    public void readFromParcel(Parcel paramParcel) {
        this.artImage = paramParcel.readString();
        this.cardType = paramParcel.readString();
        this.cardUsage = paramParcel.readString();
        this.width = paramParcel.readInt();
        this.height = paramParcel.readInt();
        this.artURL = paramParcel.readString();
    }

    @Override
    public String toString() {
        return "CardArt{" +
                "artImage='" + artImage + "', " +
                "type='" + cardType + "', " +
                "usage='" + cardUsage + "', " +
                "width=" + width + ", height=" + height + ", artURL='" + artURL + "'}";
    }

    /**
     * Writes six fields in the order readFromParcel reads them back.
     */
    @Override
    public void writeToParcel(Parcel dest, int paramInt) {
        dest.writeString(this.artImage);
        dest.writeString(this.cardType);
        dest.writeString(this.cardUsage);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.artURL);
    }
}
