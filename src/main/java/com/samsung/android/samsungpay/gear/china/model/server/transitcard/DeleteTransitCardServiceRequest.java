/*
 * Builds the card deletion request: a fixed endpoint under method code 1, whose JSON body carries
 * the card id, card number and balance from the template's TransitCard plus two caller-supplied
 * strings. The constructor stores all five values as body parameters, and toRequestString copies
 * each of them into one JSON object.
 */
package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTransitCardServiceRequest
        extends TransitServerRequest
{
    /**
     * paramString1 is sent under the account key and paramString2 under "name". Both are plain
     * Strings, so swapping the arguments compiles but sends each value under the other key.
     */
    public DeleteTransitCardServiceRequest(TransitCardTemplate paramTransitCardTemplate, String paramString1, String paramString2)
    {
        setRequestUrl("payment/v1.0/pmt/transit/deletecard");
        setRequestMethod(1);
        TransitCard localTransitCard = paramTransitCardTemplate.getTransitCard();
        // Keys mix camelCase "cardId" with snake_case "card_no", "alipay_account" and so on, and
        // are sent exactly as written.
        addBodyParameter("cardId", localTransitCard.getCardId());
        addBodyParameter("card_no", localTransitCard.getCardNumber());
        addBodyParameter("balance", localTransitCard.getBalance());
        addBodyParameter("alipay_account", paramString1);
        addBodyParameter("name", paramString2);
    }

    @Override
    public String toRequestString()
    {
        // The values are fetched as Object and passed to JSONObject.put unchanged; a null value
        // removes its key instead of writing JSON null.
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String cardIdKey = "cardId";
            Object cardId = getBodyParameter(cardIdKey);
            localJSONObject.put(cardIdKey, cardId);
            String cardNoKey = "card_no";
            Object cardNo = getBodyParameter(cardNoKey);
            localJSONObject.put(cardNoKey, cardNo);
            String balanceKey = "balance";
            Object balance = getBodyParameter(balanceKey);
            localJSONObject.put(balanceKey, balance);
            String alipayAccountKey = "alipay_account";
            Object alipayAccount = getBodyParameter(alipayAccountKey);
            localJSONObject.put(alipayAccountKey, alipayAccount);
            String nameKey = "name";
            Object name = getBodyParameter(nameKey);
            localJSONObject.put(nameKey, name);
            return localJSONObject.toString();
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
    }
}
