package unnamed;

/**
 * A JSON request to the banking service. An empty reply comes back as "htstcode" plus the HTTP
 * status (see StatusCodeRequest); an encrypted request also has its reply decrypted.
 */
public class JsonHttpRequest extends StatusCodeRequest {

    public JsonHttpRequest(int method, String url, ResponseHandler2 responseHandler, boolean encrypted) {
        super(method, url, responseHandler, encrypted);
    }

    /**
     * Request and response encryption are switched together.
     */
    public void setEncrypted(boolean encrypted) {
        setSecure(encrypted);
        setEncryptBody(encrypted);
    }

    /**
     * A GET has no body to carry the keys, so the keys that decrypt its reply are taken here.
     */
    public void markEncryptedGet() {
        refreshKeys();
    }

    public void setEncryptedContentType(String contentType) {
        setContentType(contentType);
    }

    /**
     * The body is encrypted end to end with the current keys, which also decrypt the reply.
     */
    public void setEncryptedBody(E2eEncryptedBodyRequest bodyRequest) {
        sendE2eEncryptedBody(bodyRequest);
    }
}
