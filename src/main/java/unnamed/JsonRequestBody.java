package unnamed;

/**
 * A JSON request body: sent as it is, or wrapped encrypted like any request body (see
 * {@link RequestBodyBuilder}).
 */
public class JsonRequestBody extends RequestBodyBuilder {
    public JsonRequestBody(String tag, String json) {
        super(tag, json);
    }
}
