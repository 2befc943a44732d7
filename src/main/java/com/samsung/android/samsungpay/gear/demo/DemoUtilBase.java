/*
 * Supplies demo-mode helpers. It parses a JSON card-list response into card records and saves them
 * through the card manager. It turns a transaction-history message into receipts for the matching
 * card and hands them to the receipt processor. It also reads a file into a string, splits a JSON
 * array string into objects and paints a masked default card image. The load methods are empty and
 * the list getters return new empty values, and no state is kept between calls.
 */
package com.samsung.android.samsungpay.gear.demo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.common.util.SpayImageUtils;
import com.samsung.android.samsungpay.gear.common.util.StringHash;
import com.samsung.android.samsungpay.gear.database.manager.SpayCardManager;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.ReceiptInfoVO;
import com.samsung.android.samsungpay.gear.demo.data.BannerInfo;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdater;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.manager.PaymentOperationDbUpdaterController;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.Pson2PoConverter;
import com.samsung.android.samsungpay.gear.paymentoperation.controller.global.transaction.adapter.Pson2PtConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.CardHolderNameConfig;
import unnamed.MessageKeys;
import unnamed.PsonArray;
import unnamed.SafeJsonObject;
import unnamed.WpLogger;

public class DemoUtilBase {
    public static final String TAG = "DemoUtilBase";

    /**
     * These public hooks do nothing in this class, so callers get no data from them here.
     */
    public void getBannerList() {
    }

    public void getCardList() {
    }

    public void getDummyCardList() {
    }

    public void getDummyTransaction(String tokenId) {
    }

    public void getImportCardList(){ }

    public void importDBFromFile(){ }

    /**
     * When the message data reports a positive count, each card_list entry with a non-empty
     * enrollment_id becomes a card record that is added through the card manager, and the parsed
     * message is returned either way. A null or empty response leaves both objects empty, so count
     * reads as 0 and nothing is stored.
     */
    public SafeJsonObject putDummyCardsInDB(String response) {
        SpayCardManager cardManager;
        SafeJsonObject msg = new SafeJsonObject();
        SafeJsonObject msgData = new SafeJsonObject();
        if (response != null && !"".equals(response)) {
            msg = SafeJsonObject.from(response);
            msgData = msg.getObject(MessageKeys.MSG_DATA);
        }
        if (msg.isEmpty()) {
            WpLogger.logInfo(TAG, "end of message");
        }
        // count only gates the loop, and the loop runs over every card_list entry, so a count of 1
        // with three entries still processes all three.
        if (msgData.getInt("count", 0) > 0) {
            PsonArray cardList = msgData.getArray("card_list");
            int cardSize = cardList.length();
            // The id list keeps response order, and cards are later fetched from the map by id, so
            // they are added in that order.
            ArrayList<String> enrollmentIdList = new ArrayList<>();
            StringHash<CardInfoVO> cardInfoVoMap  = new StringHash<>();
            for (int i = 0; i < cardSize; i++) {
                SafeJsonObject itemPsonObject = cardList.getObject(i);
                if (itemPsonObject != null) {
                    String eId = itemPsonObject.getString("enrollment_id");
                    // Entries without an enrollment id are skipped, since the id is both the
                    // record's constructor argument and its map key.
                    if (eId != null && !eId.isEmpty()) {
                        enrollmentIdList.add(eId);
                        CardInfoVO cardInfoVO = new CardInfoVO(eId);
                        cardInfoVO.tokenId = itemPsonObject.getString("token_id");
                        cardInfoVO.cardLastFour = itemPsonObject.getString("card_last_four");
                        // token_last_four and signature are optional and keep the record's
                        // defaults when absent.
                        if (itemPsonObject.has("token_last_four")) {
                            cardInfoVO.tokenLastFour = itemPsonObject.getString("token_last_four");
                        }
                        cardInfoVO.cardStatus = Pson2PoConverter.parseCardState(itemPsonObject.getString("status"));
                        cardInfoVO.cardName = itemPsonObject.getString("card_name");
                        cardInfoVO.cardBrandName = itemPsonObject.getString("card_brand_name");
                        if (itemPsonObject.has("signature")) {
                            cardInfoVO.signature = itemPsonObject.getInt("signature", 0);
                        }
                        cardInfoVO.issuerName = itemPsonObject.getString("card_issuer_name");
                        // The issuer phone is a fixed value, not read from the entry.
                        cardInfoVO.issuerPhone = "1-000-000-0000";
                        cardInfoVoMap.put(eId, cardInfoVO);
                    }
                }
            }
            // Adding starts only after every entry has been parsed into the map.
            cardManager = SpayCardManager.getInstance();
            for (String enrollmentId : enrollmentIdList) {
                cardManager.addCard(cardInfoVoMap.getValueByKey(enrollmentId));
            }
        }
        return msg;
    }

    /**
     * Reads token_id, push_id and the info array from the message data. The token must match a
     * stored card that has an enrollment id; otherwise the method logs and returns without writing
     * anything. Matched transactions are converted to receipts for that card and processed
     * together with the push id.
     */
    public void putTransactionHistoryInDB(SafeJsonObject transactionHistoryPson) {
        String tokenId = transactionHistoryPson.getObject(MessageKeys.MSG_DATA).getString("token_id");
        String pushId = transactionHistoryPson.getObject(MessageKeys.MSG_DATA).getString("push_id");
        WpLogger.logInfo(TAG, "push_id : " + pushId);
        CardInfoVO targetCardInfoVO = SpayCardManager.getInstance().getCardByTokenId(tokenId);
        if (targetCardInfoVO == null || targetCardInfoVO.enrollmentId == null) {
            WpLogger.logInfo(TAG, "[PO <<< NOTI] onTransactionUpdate : no matching card info");
            WpLogger.logInfo(TAG, "[PO <<< NOTI] token Id : " + tokenId);
            return;
        }
        List<ReceiptInfoVO> receiptInfoVOs = PaymentOperationDbUpdaterController.getInstance().convertTransactionsToReceipts(targetCardInfoVO, Pson2PtConverter.toPtTransactionDataList(transactionHistoryPson.getObject(MessageKeys.MSG_DATA).getArray("info")));
        PaymentOperationDbUpdater.getInstance().processReceipts(receiptInfoVOs, pushId);
    }

    /**
     * Every call builds a new record with an empty enrollment id, and setCardInfoVO ignores its
     * argument, so a value that was set is never returned.
     */
    public CardInfoVO getCardInfoVO() {
        return new CardInfoVO("");
    }

    public void setCardInfoVO(CardInfoVO cardInfoVO) {
    }


    public ArrayList<CardInfoVO> getImportCardInfoList() {
        return new ArrayList<>();
    }

    /**
     * Returns the file's whole content decoded as UTF-8, or an empty string when the file is
     * missing or reading throws an Exception. An opened stream is closed on every path.
     */
    public String getListFromFile(String path, String fileName) {
        WpLogger.logInfoWithTag(TAG, " makeCardListFromFile : "+ path, " | "+fileName);
        String objList = "";
        File file = new File(path, fileName);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized once from available(), and reads repeat into it until read
                // reports end of stream with -1.
                byte[] readBuffer = new byte[fis.available()];
                // an empty buffer makes read() return 0 forever
                while (readBuffer.length > 0 && fis.read(readBuffer) != -1) {
                }
                objList = new String(readBuffer, StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                return objList;
            } catch (Throwable th) {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e22) {
                        e22.printStackTrace();
                    }
                }
                throw th;
            }
            // Reached only after a successful read; a failure to close is logged and the content
            // is still returned.
            try {
                fis.close();
                return objList;
            } catch (IOException e222) {
                e222.printStackTrace();
                return objList;
            }
        }
        return objList;
    }

    public ArrayList<BannerInfo> getBannerInfoList() {
        return new ArrayList<BannerInfo>();
    }


    /**
     * Wraps each element of a JSON array string as an object, and an empty string gives an empty
     * list. If parsing or reading an element throws, the error is logged and the elements
     * collected so far are returned; for example, a third element that is not an object leaves a
     * list of two.
     */
    public ArrayList<SafeJsonObject> getArrayPsonObjects(String tmpStringObject){
        ArrayList<SafeJsonObject> pssonObjList = new ArrayList<>();
        if (!"".equals(tmpStringObject)){
            try {
                JSONArray jsonObjectArray = new JSONArray(tmpStringObject);
                for (int i = 0 ;  i < jsonObjectArray.length(); i++){
                    pssonObjList.add(SafeJsonObject.from(jsonObjectArray.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return pssonObjList;
    }

    /**
     * Chooses a colour by index % 3 (0 blue, 1 cyan, 2 gray; index 7 gives 1, so cyan), masks it
     * with the card mask and shows it in the view. A negative index gives a negative remainder (-1
     * % 3 is -1), which matches no case and leaves the no-card frame loaded first.
     */
    public void setDefaultImage(Context mContext, int index, ImageView cardImageView) {
        WpLogger.logInfo(TAG, "setDefaultImageDEMO cardArt cardImgBitmap is null, default Image set: " + index);
        BitmapDrawable defaultImage = (BitmapDrawable) CardHolderNameConfig.getInstance().getDrawable(R.drawable.pay_card_purchase_frame_nocard);
        switch (index % 3) {
            case 0:
                defaultImage = (BitmapDrawable) CardHolderNameConfig.getInstance().getDrawable(R.drawable.samsungpay_default_blue);
                break;
            case 1:
                defaultImage = (BitmapDrawable) CardHolderNameConfig.getInstance().getDrawable(R.drawable.samsungpay_default_cyan);
                break;
            case 2:
                defaultImage = (BitmapDrawable) CardHolderNameConfig.getInstance().getDrawable(R.drawable.samsungpay_default_gray);
                break;
        }
        Bitmap defaultCardArt = SpayImageUtils.imageMasking(mContext, defaultImage.getBitmap(), R.drawable.pay_compapp_card_mask, 0, 0);
        cardImageView.setImageBitmap(defaultCardArt);
    }
}
