package com.samsung.android.samsungpay.gear.china.model.server.transitcard;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteTransitCardServiceRequest
        extends TransitServerRequest
{
    /**
     * paramString1 is sent as alipay_account and paramString2 as name.
     */
    public DeleteTransitCardServiceRequest(TransitCardTemplate paramTransitCardTemplate, String paramString1, String paramString2)
    {
        // The same endpoint and method are used for every TSM id.
        setRequestUrl("payment/v1.0/pmt/transit/deletecard");
        setRequestMethod(1);
        TransitCard localTransitCard = paramTransitCardTemplate.getTransitCard();
        // The keys mix camelCase and snake_case as given, so renaming any of them changes the
        // request body.
        addBodyParameter("cardId", localTransitCard.getCardId());
        addBodyParameter("card_no", localTransitCard.getCardNumber());
        addBodyParameter("balance", localTransitCard.getBalance());
        addBodyParameter("alipay_account", paramString1);
        addBodyParameter("name", paramString2);
    }

    @Override
    public String toRequestString()
    {
        // All five keys are written in a fixed order. A null value removes its key instead of
        // writing JSON null.
        JSONObject localJSONObject = new JSONObject();
        try
        {
            String str1 = "cardId";
            Object localObject1 = getBodyParameter(str1);
            localJSONObject.put(str1, localObject1);
            String str2 = "card_no";
            Object localObject2 = getBodyParameter(str2);
            localJSONObject.put(str2, localObject2);
            String str3 = "balance";
            Object localObject3 = getBodyParameter(str3);
            localJSONObject.put(str3, localObject3);
            String str4 = "alipay_account";
            Object localObject4 = getBodyParameter(str4);
            localJSONObject.put(str4, localObject4);
            String str5 = "name";
            Object localObject5 = getBodyParameter(str5);
            localJSONObject.put(str5, localObject5);
            return localJSONObject.toString();
        }
        catch (JSONException localJSONException)
        {
            throw new IllegalArgumentException(localJSONException.getMessage());
        }
    }
}
