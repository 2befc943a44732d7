package unnamed;

/**
 * Reads the header of a JSON message from the watch: the {@link MessageKeys#MSG_TYPE} and
 * {@link MessageKeys#MSG_ACTION} fields. A missing field, or text that is not JSON, reads as "".
 */
public class JsonPayloadParser implements PayloadParser {
    public final SafeJsonObject json;

    public JsonPayloadParser(String payload) {
        this.json = new SafeJsonObject(payload != null ? payload : "");
    }

    @Override
    public String getType() {
        return json.getString(MessageKeys.MSG_TYPE);
    }

    @Override
    public String getAction() {
        return json.getString(MessageKeys.MSG_ACTION);
    }
}
