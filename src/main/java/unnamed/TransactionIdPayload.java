/*
 * Holds one integer transaction id and writes it as a JSON object with a single "TransactionId"
 * key, so 42 becomes {"TransactionId":42}.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class TransactionIdPayload {
    public int transactionId;

    public TransactionIdPayload(int transactionId) {
        this.transactionId = transactionId;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("TransactionId", this.transactionId);
        return object;
    }
}
