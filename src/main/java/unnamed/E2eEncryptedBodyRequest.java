/*
 * Turns a raw request body into the JSON envelope used for end-to-end encrypted requests. The
 * body's UTF-8 bytes are encrypted with the given keys and salt, then stored with a response flag
 * and a request code and serialized. When encryption is off, the parent builder's output is
 * returned instead.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;
import com.samsung.android.samsungpay.gear.common.volleyhelper.E2EEncryptionJsonBody;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

// Builds an end-to-end encrypted JSON request body.
public class E2eEncryptedBodyRequest extends RequestBodyBuilder {

    public E2eEncryptedBodyRequest(String tag, String requestRawBody) {
        super(tag, requestRawBody);
    }

    /**
     * Wraps the AES-encrypted raw body in an E2E JSON body.
     */
    @Override
    public String buildBody(boolean encrypt, boolean encryptedResp, String cprk,
            String spuk, String salt, String serviceType, String reqEncType)
            throws UnsupportedEncodingException {
        // With encrypt false the parent receives every argument, so the keys, salt and service
        // type are not used on this path.
        if (!encrypt) {
            return super.buildBody(encrypt, encryptedResp, cprk, spuk, salt, serviceType, reqEncType);
        }
        // A null or empty raw body gives an empty string, not an envelope around an empty cipher
        // text.
        if (TextUtils.isEmpty(rawBody)) {
            return "";
        }
        final E2EEncryptionJsonBody e2eBody = new E2EEncryptionJsonBody();
        final String encrypted = CommonAesEncManager.getInstance().doEnc(
                rawBody.getBytes(StandardCharsets.UTF_8), cprk, spuk, salt);
        WpLogger.logAsVerbose(logTag, "After call E2E : " + encrypted);
        e2eBody.encData = encrypted;
        // encResp is set to "Y" only when an encrypted response is requested; otherwise it keeps
        // the default of E2EEncryptionJsonBody.
        if (encryptedResp) {
            e2eBody.encResp = "Y";
        }
        // requestCode is 2 only for "SERVICE_TYPE_KR" and 0 for any other type, including null,
        // because equals is called on the literal.
        if ("SERVICE_TYPE_KR".equals(serviceType)) {
            e2eBody.requestCode = 2;
        } else {
            e2eBody.requestCode = 0;
        }
        final String result = new JsonConverter().toJson(e2eBody);
        WpLogger.logAsVerbose(logTag, " result:" + result);
        return result;
    }
}
