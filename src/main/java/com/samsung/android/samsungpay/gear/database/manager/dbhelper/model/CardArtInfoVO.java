/*
 * Holds one card art row: an id that is never null, descriptive fields that resetFields clears,
 * and the table columns described below. equals compares only the id and the descriptive fields.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper.model;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.internal.RowData;

/**
 * Class for holding CARD ART data
 */
public class CardArtInfoVO extends RowData {

    public enum CardArtType {
        CARD_ART_TYPE_NONE,
        CARD_ART_TYPE_ICON,
        CARD_ART_TYPE_LOGO,
        CARD_ART_TYPE_SYMBOL,
        CARD_ART_TYPE_BANK_ICON,
        CARD_ART_TYPE_BANK_LOGO,
        CARD_ART_TYPE_BANK_SYMBOL,
        CARD_ART_TYPE_BANK_APP_ICON,
        CARD_ART_TYPE_COMPANY_NAME_IMG,
        CARD_ART_TYPE_NETWORK_LOGO_IMG;
    }

    final public String cardArtId;

    public CardArtType cardArtType;

    public String label;

    public String description;

    public int rank;

    public String alias;

    // The columns of the cardArt table: the card's enrollment id, the art type, where the image is
    // stored (a file path), where it is downloaded from, its file name from the watch and how
    // often its download was retried
    public String enrollmentId;

    /**
     * This field is separate from cardArtType and is not touched by resetFields; both start as
     * CARD_ART_TYPE_NONE.
     */
    public CardArtType type = CardArtType.CARD_ART_TYPE_NONE;

    public String uri;

    public String url;

    public String fileName;

    public int retryCount;

    public CardArtInfoVO(String cardArtId) {
        // A null id becomes "", and enrollmentId starts as a copy of that id until a caller sets
        // it.
        if (cardArtId == null) {
            this.cardArtId = "";
        } else {
            this.cardArtId = cardArtId;
        }
        this.enrollmentId = this.cardArtId;
        this.resetFields();
    }

    public static CardArtInfoVO toCardArtInfo(RowData rowData) {
        CardArtInfoVO result = null;
        // Returns null for a null row or for a row of another type, since instanceof is false in
        // both cases.
        if (rowData instanceof CardArtInfoVO) {
            result = (CardArtInfoVO)rowData;
        }
        return result;
    }

    public final void resetFields() {
        // Only the descriptive fields are cleared; the id and the table column fields keep their
        // values.
        this.cardArtType = CardArtType.CARD_ART_TYPE_NONE;
        this.label = "";
        this.description = "";
        this.rank = 0;
        this.alias = "";
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CardArtInfoVO)) {
            return false;
        }

        CardArtInfoVO target = (CardArtInfoVO)o;
        // enrollmentId, type, uri, url, fileName and retryCount are not compared, so two rows that
        // differ only in those fields are equal.
        if (!isEqual(cardArtId, target.cardArtId)) {
            return false;
        }

        if (cardArtType != target.cardArtType) {
            return false;
        }

        if (!isEqual(label, target.label)) {
            return false;
        }

        if (!isEqual(description, target.description)) {
            return false;
        }

        if (rank != target.rank) {
            return false;
        }

        if (!isEqual(alias, target.alias)) {
            return false;
        }
        return true;
    }
}
