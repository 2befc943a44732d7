/*
 * Converts a mixed list of access cards and transit card templates into a JSON array of card items
 * labelled with a card type string. The constructor filters each card by status and builds one
 * JSON object per eligible card, and the result is read through getCardList. The array is built
 * once, so a later setCardType call changes only the label, not the items.
 */
package com.samsung.android.samsungpay.gear.china.model.livedata;

import com.samsung.android.samsungpay.gear.china.model.accesscard.AccessCard;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.ETransitCardStatus;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardListToWatch {

    private String cardType;
    /**
     * Starts empty, so an empty input list, or one with no eligible cards, yields an empty array
     * rather than null.
     */
    private JSONArray cardList = new JSONArray();

     public <T> CardListToWatch(final String cardType, final List<T> cards) {
         this.setCardType(cardType);

        for(final T object : cards) {
            // Any element that is not an AccessCard is cast to TransitCardTemplate in the else
            // branch, so the list must hold only these two types or the cast throws
            // ClassCastException.
            if(object instanceof AccessCard) {
                final AccessCard card = (AccessCard) object;

                final EAccessCardStatus checkStatus = EAccessCardStatus.getEnum(card.getCardStatus());
                // Access cards are included only when their status maps to CREATED or WRITTEN;
                // cards with any other status are skipped without notice.
                if(EAccessCardStatus.CREATED.equals(checkStatus) || EAccessCardStatus.WRITTEN.equals(checkStatus)) {
                    final JSONObject cardItem = new JSONObject();
                    try {
                        cardItem.put("aid", card.getAid());
                        cardItem.put("cardState", card.getCardStatus());
                        cardItem.put("cardName", card.getCardName());
                        cardItem.put("art", card.getImageName());
                        cardItem.put("isBlank", card.isBlank());
                        this.cardList.put(cardItem);
                    } catch (final JSONException exception) {
                        // JSON failures are rethrown unchecked, which aborts construction.
                        throw new IllegalArgumentException(exception.toString());
                    }
                }
            } else {
                final TransitCardTemplate template = (TransitCardTemplate) object;

                final ETransitCardStatus checkStatus = ETransitCardStatus.getEnum(template.getTransitCard().getCardStatus());
                // Transit cards need CREATED only. Their items carry appRange and use the image
                // URL as art, where access items carry isBlank and use the image name.
                if(ETransitCardStatus.CREATED.equals(checkStatus)) {
                    final JSONObject cardItem = new JSONObject();
                    try {
                        cardItem.put("aid", template.getTransitCard().getAid());
                        cardItem.put("cardState", template.getTransitCard().getCardStatus());
                        cardItem.put("cardName", template.getTransitCard().getCardName());
                        cardItem.put("art", template.getTransitCard().getImageUrl());
                        cardItem.put("appRange", template.getAppRange());
                        this.cardList.put(cardItem);
                    } catch (final JSONException exception) {
                        throw new IllegalArgumentException(exception.toString());
                    }
                }
            }
        }
    }

    public JSONArray getCardList() {
        return this.cardList;
    }

    public String getCardType() {
        return this.cardType;
    }

    public void setCardType(final String cardType) {
        this.cardType = cardType;
    }
}
