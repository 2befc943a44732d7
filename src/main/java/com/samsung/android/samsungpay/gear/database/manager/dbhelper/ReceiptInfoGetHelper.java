/*
 * Reads receipt rows from the receipt content URI into a caller-supplied list, optionally narrowed
 * to one card's tokenID and then to one transactionID. execute checks and empties the list before
 * the base class runs the query. readCursor then turns each row into a ReceiptInfoVO through
 * buildFromCursor, which decodes stored values with the shared ReceiptInfoVOProxy. getSelection
 * and getSelectionArgs must agree, and both branch on whether the data is a CardInfoVO and whether
 * transactionId is set.
 */
package com.samsung.android.samsungpay.gear.database.manager.dbhelper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.AbsVOProxy;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.proxy.ReceiptInfoVOProxy;

import java.util.ArrayList;

import unnamed.FeatureFlags;
import unnamed.SPayContentUris;

public class ReceiptInfoGetHelper extends AbsGetHelper {
    /**
     * Caller-owned output list; each execute clears it and readCursor fills it, so rows from an
     * earlier run do not survive.
     */
    public ArrayList<ReceiptInfoVO> receipts;
    /**
     * Optional filter set only by the three-argument constructor; it narrows the query only when a
     * card is present, because getSelection returns null first when there is no CardInfoVO.
     */
    public String transactionId;

    public ReceiptInfoGetHelper(ArrayList<ReceiptInfoVO> list) {
        super(null);
        this.transactionId = null;
        this.receipts = list;
    }

    public ReceiptInfoGetHelper(CardInfoVO vo, ArrayList<ReceiptInfoVO> list) {
        super(vo);
        this.transactionId = null;
        this.receipts = list;
    }

    public ReceiptInfoGetHelper(CardInfoVO vo, String transactionId, ArrayList<ReceiptInfoVO> list) {
        super(vo);
        this.transactionId = null;
        this.receipts = list;
        this.transactionId = transactionId;
    }

    /**
     * Maps one row by column position: column 0 is never read, column 1 goes in raw, and every
     * other column passes through the proxy, with columns 14, 16 and 18 decoded by readNumber.
     * Argument order follows the ReceiptInfoVO constructor rather than the column index, and
     * column 19 is passed before column 18, so reordering either side must keep that pairing.
     */
    public static ReceiptInfoVO buildFromCursor(Cursor cursor) {
        AbsVOProxy proxy = ReceiptInfoVOProxy.getInstance();
        ReceiptInfoVO receiptInfoVO = new ReceiptInfoVO(
                cursor.getString(1), proxy.readString(cursor.getColumnName(2), cursor.getString(2)),
                proxy.readString(cursor.getColumnName(3), cursor.getString(3)),
                proxy.readString(cursor.getColumnName(4), cursor.getString(4)),
                proxy.readString(cursor.getColumnName(5), cursor.getString(5)),
                proxy.readString(cursor.getColumnName(6), cursor.getString(6)),
                proxy.readString(cursor.getColumnName(7), cursor.getString(7)),
                proxy.readString(cursor.getColumnName(8), cursor.getString(8)),
                proxy.readString(cursor.getColumnName(9), cursor.getString(9)),
                proxy.readString(cursor.getColumnName(10), cursor.getString(10)),
                proxy.readString(cursor.getColumnName(11), cursor.getString(11)),
                proxy.readString(cursor.getColumnName(12), cursor.getString(12)),
                proxy.readString(cursor.getColumnName(13), cursor.getString(13)),
                proxy.readNumber(cursor.getColumnName(14), cursor.getString(14)),
                proxy.readString(cursor.getColumnName(15), cursor.getString(15)),
                proxy.readNumber(cursor.getColumnName(16), cursor.getString(16)),
                proxy.readString(cursor.getColumnName(17), cursor.getString(17)),
                proxy.readString(cursor.getColumnName(19), cursor.getString(19)),
                proxy.readNumber(cursor.getColumnName(18), cursor.getString(18)),
                proxy.readString(cursor.getColumnName(20), cursor.getString(20)),
                proxy.readString(cursor.getColumnName(21), cursor.getString(21)),
                proxy.readString(cursor.getColumnName(22), cursor.getString(22)),
                proxy.readString(cursor.getColumnName(23), cursor.getString(23)),
                proxy.readString(cursor.getColumnName(24), cursor.getString(24)),
                proxy.readString(cursor.getColumnName(25), cursor.getString(25)),
                proxy.readString(cursor.getColumnName(26), cursor.getString(26)),
                proxy.readString(cursor.getColumnName(27), cursor.getString(27)),
                proxy.readString(cursor.getColumnName(28), cursor.getString(28)),
                proxy.readString(cursor.getColumnName(29), cursor.getString(29)),
                proxy.readString(cursor.getColumnName(30), cursor.getString(30)),
                proxy.readString(cursor.getColumnName(31), cursor.getString(31)),
                proxy.readString(cursor.getColumnName(32), cursor.getString(32)),
                proxy.readString(cursor.getColumnName(33), cursor.getString(33)),
                proxy.readString(cursor.getColumnName(34), cursor.getString(34)),
                proxy.readString(cursor.getColumnName(35), cursor.getString(35)),
                proxy.readString(cursor.getColumnName(36), cursor.getString(36)),
                proxy.readString(cursor.getColumnName(37), cursor.getString(37)));
        return receiptInfoVO;
    }

    @Override
    public String[] getProjection() {
        return null;
    }

    @Override
    public String getSelection() {
        // With no card, both the selection and the args are null, so no token filter is built.
        // Example: a card plus transactionId "T1" gives "tokenID = ? AND transactionID = ?" with
        // two args.
        if (CardInfoVO.from(getData()) == null) {
            return null;
        }
        String selection = "tokenID = ?";
        if (this.transactionId != null) {
            return selection.concat(" AND transactionID = ?");
        }
        return selection;
    }

    @Override
    public String[] getSelectionArgs() {
        CardInfoVO card = CardInfoVO.from(getData());
        if (card == null) {
            return null;
        }
        if (this.transactionId == null) {
            return new String[]{card.cardId};
        }
        // cardId is passed as-is while the transaction id goes through toQueryValue, matching the
        // insert helper, which writes tokenID directly and transactionID through the proxy.
        return new String[]{card.cardId, ReceiptInfoVOProxy.getInstance().toQueryValue("transactionID", this.transactionId)};
    }

    @Override
    public String getSortOrder() {
        return null;
    }

    @Override
    public Uri getUri() {
        return SPayContentUris.receiptInfoUri;
    }

    @Override
    public RequestResult execute(ContentResolver contentResolver) {
        // Code 1 reports the missing list without running the query.
        if (this.receipts == null) {
            return createResult(1, "Data container is null");
        }
        // Clearing first means the list holds only this run's rows.
        if (this.receipts.size() > 0) {
            this.receipts.clear();
        }
        return super.execute(contentResolver);
    }

    @Override
    public boolean readCursor(Cursor cursor) {
        if (this.receipts == null) {
            return false;
        }
        // Returns true even when the cursor is empty. The cap is checked after each add, so with
        // the feature off an 80-row cursor yields exactly 50 entries and the rest stay unread.
        while (cursor.moveToNext()) {
            this.receipts.add(buildFromCursor(cursor));
            // Without the Solaris card feature, at most 50 receipts are read
            if (!FeatureFlags.isEnabled("FEATURE_ENABLE_SOLARIS_CARD")) {
                if (this.receipts.size() >= 50) {
                    break;
                }
            }
        }
        return true;
    }
}
