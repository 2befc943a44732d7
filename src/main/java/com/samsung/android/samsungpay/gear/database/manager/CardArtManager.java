package com.samsung.android.samsungpay.gear.database.manager;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoDeleteByEnrollmentIdHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoGetHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoInsertHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.CardArtInfoUpdateHelper;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardArtInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import unnamed.WpLogger;

/**
 * The card art images of one card, as the cardArt table holds them: one row per art type with
 * the image's location (a file path or, before the download, nothing), the url it comes from and
 * the file name the watch knows it by. The card image itself is the logo art.
 */
public class CardArtManager {
    private static final String TAG = "CardArtManager";

    private final String enrollmentId;

    private final ArrayList<CardArtInfoVO> cardArts = new ArrayList<>();

    // Types whose row is already in the table; the others are inserted on commit
    private final Set<CardArtInfoVO.CardArtType> storedTypes = new HashSet<>();

    public CardArtManager(CardInfoVO cardInfo) {
        this.enrollmentId = cardInfo.enrollmentId;
        refresh();
    }

    /**
     * Reads the card's art rows again; changes not committed are dropped.
     */
    public synchronized void refresh() {
        ArrayList<CardArtInfoVO> rows = new ArrayList<>();
        SpayDBManager.getInstance().execute(new CardArtInfoGetHelper(enrollmentId, rows));
        cardArts.clear();
        storedTypes.clear();
        for (CardArtInfoVO row : rows) {
            cardArts.add(row);
            storedTypes.add(row.type);
        }
    }

    /**
     * The art of the given type, or null when the card has none. Changes to it are written by
     * commit.
     */
    public synchronized CardArtInfoVO getCardArtInfo(CardArtInfoVO.CardArtType type) {
        for (CardArtInfoVO art : cardArts) {
            if (art.type == type) {
                return art;
            }
        }
        return null;
    }

    public CardArtInfoVO getCardArt(CardArtInfoVO.CardArtType type) {
        return getCardArtInfo(type);
    }

    /**
     * Where the card image is (the logo art's file path or url), or null when it is not there yet.
     */
    public String getCardArtUri() {
        CardArtInfoVO logo = getCardArtInfo(CardArtInfoVO.CardArtType.CARD_ART_TYPE_LOGO);
        if (logo == null || TextUtils.isEmpty(logo.uri)) {
            return null;
        }
        return logo.uri;
    }

    public String getCardArt() {
        return getCardArtUri();
    }

    public String getCardArtPath() {
        return getCardArtUri();
    }

    public String getPath() {
        return getCardArtUri();
    }

    /**
     * Records the art of a type for the card; commit writes it.
     */
    public synchronized void setCardArt(CardArtInfoVO.CardArtType type, String uri, String url, String fileName) {
        CardArtInfoVO art = getCardArtInfo(type);
        if (art == null) {
            art = new CardArtInfoVO(enrollmentId);
            art.type = type;
            cardArts.add(art);
        }
        art.uri = uri;
        art.url = url;
        art.fileName = fileName;
        art.retryCount = 0;
    }

    /**
     * Records the art of a type and writes it at once.
     */
    public void updateCardArt(CardArtInfoVO.CardArtType type, String uri, String url, String fileName) {
        setCardArt(type, uri, url, fileName);
        commit();
    }

    /**
     * Writes every art of the card: rows already stored are updated, new ones inserted.
     */
    public synchronized boolean commit() {
        boolean ok = true;
        SpayDBManager db = SpayDBManager.getInstance();
        for (CardArtInfoVO art : cardArts) {
            boolean written;
            if (storedTypes.contains(art.type)) {
                written = db.update(new CardArtInfoUpdateHelper(art)).getCode() == 2;
            } else {
                written = db.execute(new CardArtInfoInsertHelper(art)).getCode() == 2;
                if (written) {
                    storedTypes.add(art.type);
                }
            }
            if (!written) {
                WpLogger.logDebug(TAG, "fail to save " + art.type + " of " + enrollmentId);
                ok = false;
            }
        }
        return ok;
    }

    public boolean saveChanges() {
        return commit();
    }

    /**
     * Removes the card's art rows and the image files they point to.
     */
    public synchronized void deleteCardArt() {
        for (CardArtInfoVO art : cardArts) {
            if (!TextUtils.isEmpty(art.uri)) {
                File file = new File(art.uri);
                if (file.isFile() && !file.delete()) {
                    WpLogger.logVerbose(TAG, "fail to delete " + file.getName());
                }
            }
        }
        SpayDBManager.getInstance().execute(new CardArtInfoDeleteByEnrollmentIdHelper(enrollmentId));
        cardArts.clear();
        storedTypes.clear();
    }
}
