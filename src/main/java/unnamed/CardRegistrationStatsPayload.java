/*
 * Collects card registration statistics through setters and writes them under short keys into the
 * request body inherited from BaseRequest. buildPayload must run after the setters, and getType
 * supplies the request type tag.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;

public class CardRegistrationStatsPayload extends BaseRequest {

    public String cardId;
    public String cdProCode;
    public String cdnProCode;
    public int age;
    public String response;
    public String isDone;
    public String cdnNumber;


    public void buildPayload() {
        // The keys are written in order; a JSONException from any put skips the remaining keys and
        // is only logged, never rethrown.
        try {
            put("cid", cardId);
            put("cdpro", cdProCode);
            put("cdnpro", cdnProCode);
            // age is a primitive, so it is written as 0 when never set.
            put("age", age);
            put("resp", response);
            put("isdone", isDone);
            put("cdn", cdnNumber);

        } catch (JSONException e) {
            WpLogger.logDebug("SamsungPayStatsRegistrationPayload", "makePayload JSONException - ERROR : " + e);
        }
    }

    public CardRegistrationStatsPayload(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "carden";
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCdProCode(String cdProCode) {
        this.cdProCode = cdProCode;
    }

    public void setCdnProCode(String cdnProCode) {
        // Upper-cases with the default locale; a null argument throws NullPointerException here.
        this.cdnProCode = cdnProCode.toUpperCase();
    }

    public void setAge(int age) {
        this.age = age;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone;
    }

    public void setCdnNumber(String cdnNumber) {
        this.cdnNumber = cdnNumber;
    }

}
