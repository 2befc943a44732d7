package unnamed;

import android.content.Context;

import org.json.JSONException;

/**
 * Analytics record of a transit card change: which card (enrollment id, name, type, image), what
 * was done to it (action, operation ADD or DEL) and where (position). Subclasses add the amount
 * and currency of their market in addCurrencyFields.
 */
public class TCardPayload extends BaseRequest {
    public String enrollmentId;
    public String cardName;
    public String cardType;
    public String cardImage;
    public String action;
    public String operation;
    public String position;

    public TCardPayload(Context context) {
        super(context);
    }

    @Override
    public String getType() {
        return "tcard";
    }

    public void addField(String key, String value) throws JSONException {
        put(key, value);
    }

    /**
     * Puts the card fields; the fields must be set first. A JSONException is only logged.
     */
    public void addCurrencyFields() {
        try {
            addField("eid", enrollmentId);
            addField("cname", cardName);
            addField("ctype", cardType);
            addField("cimg", cardImage);
            addField("action", action);
            addField("op", operation);
            addField("pos", position);
        } catch (JSONException e) {
            WpLogger.logDebug("TCardPayload", e.getMessage());
        }
    }
}
