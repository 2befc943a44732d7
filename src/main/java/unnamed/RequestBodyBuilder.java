/*
 * Builds a request body string from the stored raw body. Unencrypted, the raw body is returned as
 * it is. Encrypted, it becomes a form-style string holding the URL-encoded ciphertext, a request
 * code and optional flags. An empty or null raw body gives an empty string in both cases.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RequestBodyBuilder {
    public String rawBody;
    public String logTag;

    public RequestBodyBuilder(String tag, String requestRawBody) {
        this.logTag = tag;
        this.rawBody = requestRawBody;
    }

    public String buildBody(boolean encryptedRaw, boolean encryptedResp, String cprk, String spuk, String salt, String serviceType, String reqEncType) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(this.rawBody)) {
            return "";
        }
        StringBuffer builder = new StringBuffer();
        // Example: serviceType SERVICE_TYPE_KR, encryptedResp true and an empty reqEncType give
        // encData=(encoded ciphertext)&requestCode=2&encResp=Y. Any other service type gives
        // requestCode=0.
        if (encryptedRaw) {
            if (WpLogger.fileLogEnabled) {
                // only the length is logged, the plain body stays out of the log
                WpLogger.logAsVerbose(this.logTag, "[BODY] Origin RawString length = " + this.rawBody.length());
            }
            // The raw body is encrypted as UTF-8 bytes with the given keys and salt. The result is
            // URL-encoded before it goes into the body.
            String encRawStr = CommonAesEncManager.getInstance().doEnc(this.rawBody.getBytes(StandardCharsets.UTF_8), cprk, spuk, salt);
            if (WpLogger.fileLogEnabled) {
                WpLogger.logAsVerbose(this.logTag, "After call E2E : " + encRawStr);
            }
            builder.append("encData").append('=').append(URLEncoder.encode(encRawStr, "UTF-8"));
            builder.append('&').append("requestCode").append('=');
            if ("SERVICE_TYPE_KR".equals(serviceType)) {
                builder.append(URLEncoder.encode("2", "UTF-8"));
            } else {
                builder.append(URLEncoder.encode("0", "UTF-8"));
            }
            if (encryptedResp) {
                builder.append('&').append("encResp").append("=Y");
            }
            if (!TextUtils.isEmpty(reqEncType)) {
                builder.append('&').append("reqEncType").append('=').append(reqEncType);
            }
        } else {
            builder.append(this.rawBody);
        }
        return builder.toString();
    }
}
