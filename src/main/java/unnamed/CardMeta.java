package unnamed;

import org.json.JSONObject;

/**
 * One card's meta data as a partner app hands it over in "cardJsonArrayString" (one JSON object
 * per card). The object is kept whole so it can be forwarded to the watch unchanged.
 */
public class CardMeta {
    public final JSONObject json;

    public CardMeta(JSONObject json) {
        this.json = json != null ? json : new JSONObject();
    }

    /** The card's id: "cardId", or "id" when that is absent; "" when neither is present. */
    public String getCardId() {
        String id = json.optString("cardId", "");
        return id.isEmpty() ? json.optString("id", "") : id;
    }

    public JSONObject toJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
