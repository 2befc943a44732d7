/*
 * Collects name-value pairs and turns them into a form-style query string, either plain or as one
 * encrypted field. Callers chain addParam, which drops null values, then call build, buildDefault
 * or buildEncrypted; the list is never cleared, so repeated builds reuse every pair added so far.
 * In the encrypted form the plain query goes as UTF-8 bytes to CommonAesEncManager.doEnc and only
 * its URL-encoded result, a requestCode and optional flags are emitted. Any throwable, including
 * the checked encoding exception, leaves the build methods unchanged through sneakyThrow.
 */
package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class EncryptedQueryBuilder {
    /**
     * Tag passed to every WpLogger call this builder makes.
     */
    public final String logTag;
    /**
     * Pairs in insertion order; addParam keeps null values out, so the plain paths never hand a
     * null value to URLEncoder.encode.
     */
    public final ArrayList<NameValuePair> params = new ArrayList<>();

    public EncryptedQueryBuilder(String tag) {
        this.logTag = tag;
    }

    /**
     * Returns this so calls chain; a null value is skipped silently and the pair appears in no
     * output, while a null name is kept.
     */
    public EncryptedQueryBuilder addParam(String name, String value) {
        if (value != null) {
            this.params.add(new BasicNameValuePair(name, value));
        }
        return this;
    }

    /**
     * encryptRequest asks for encryption, encryptResponse adds encResp=Y, serviceType is the service type, and clientPrivateKey to salt are
     * passed to doEnc unchanged.
     */
    public String build(boolean encryptRequest, boolean encryptResponse, String serviceType, String clientPrivateKey, String serverPublicKey, String salt) {
        try {
            WpLogger.logAsVerbose(this.logTag, "list.size() : " + this.params.size());
            // With no pairs every path returns an empty string, with no encData or requestCode.
            if (this.params.isEmpty()) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            String esServiceType = "SERVICE_TYPE_ES";
            String encoding = "UTF-8";
            // The ES and CN service types never get an encrypted body
            if (esServiceType.equals(serviceType) || "SERVICE_TYPE_CN".equals(serviceType)) {
                encryptRequest = false;
            }
            // Names are appended raw and only values are URL-encoded before encryption, e.g. pairs
            // a=1 and b=x y give the plaintext a=1&b=x+y.
            if (encryptRequest) {
                StringBuffer plainQuery = new StringBuffer();
                Iterator<NameValuePair> it = this.params.iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    NameValuePair item = it.next();
                    if (item.getValue() != null) {
                        plainQuery.append(item.getName());
                        plainQuery.append('=');
                        plainQuery.append(URLEncoder.encode(item.getValue(), encoding));
                        // Origin-param lines are gathered only when file logging is on, then
                        // written as one verbose entry after the loop.
                        if (WpLogger.fileLogEnabled) {
                            sb.append("[BODY] Origin QueryParam = " + item.getName() + ":" + item.getValue());
                        }
                        if (it.hasNext()) {
                            plainQuery.append('&');
                        }
                    }
                }
                if (sb.length() > 0) {
                    WpLogger.logAsVerbose(this.logTag, sb.toString());
                }
                WpLogger.logAsVerbose(this.logTag, "Before call Encryption : " + plainQuery);
                // With an empty plaintext nothing is appended, so the method returns an empty
                // string.
                if (!TextUtils.isEmpty(plainQuery)) {
                    String doEnc = CommonAesEncManager.getInstance().doEnc(plainQuery.toString().getBytes(StandardCharsets.UTF_8), clientPrivateKey, serverPublicKey, salt);
                    WpLogger.logAsVerbose(this.logTag, "After call E2E : " + doEnc);
                    // The output carries only encData, requestCode and optionally encResp, e.g. a
                    // non-KR type with encryptResponse gives encData=C&requestCode=0&encResp=Y,
                    // with C the URL-encoded doEnc result.
                    stringBuffer.append("encData");
                    stringBuffer.append('=');
                    stringBuffer.append(URLEncoder.encode(doEnc, encoding));
                    stringBuffer.append('&');
                    stringBuffer.append("requestCode");
                    stringBuffer.append('=');
                    // SERVICE_TYPE_KR selects requestCode 2 and every other type 0; ES and CN
                    // never reach this branch.
                    if ("SERVICE_TYPE_KR".equals(serviceType)) {
                        stringBuffer.append(URLEncoder.encode("2", encoding));
                    } else {
                        stringBuffer.append(URLEncoder.encode("0", encoding));
                    }
                    if (encryptResponse) {
                        stringBuffer.append('&');
                        stringBuffer.append("encResp");
                        stringBuffer.append("=Y");
                    }
                }
            } else {
                // Plain path: names and values are both URL-encoded, e.g. a=1 and b=x y give
                // a=1&b=x+y, encryptResponse is ignored, and the origin-param lines go to the
                // debug log.
                Iterator<NameValuePair> it = this.params.iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    NameValuePair item = it.next();
                    if (WpLogger.fileLogEnabled) {
                        sb.append("[BODY] Origin QueryParam = " + item.getName() + ":" + item.getValue());
                    }
                    stringBuffer.append(URLEncoder.encode(item.getName(), encoding));
                    stringBuffer.append('=');
                    stringBuffer.append(URLEncoder.encode(item.getValue(), encoding));
                    if (it.hasNext()) {
                        stringBuffer.append('&');
                    }
                }
                if (sb.length() > 0) {
                    WpLogger.logDebug(this.logTag, sb.toString());
                }
            }
            return stringBuffer.toString();
        } catch (Throwable th) {
            // sneakyThrow never returns; the throw keyword only lets the method end without a
            // return value.
            throw sneakyThrow(th);
        }
    }

    /**
     * Same as build with encryptResponse false, so encResp=Y is never added and ES and CN types
     * still get a plain query.
     */
    public String buildDefault(boolean encryptRequest, String serviceType, String clientPrivateKey, String serverPublicKey, String salt) {
        return build(encryptRequest, false, serviceType, clientPrivateKey, serverPublicKey, salt);
    }

    /**
     * Unlike build, this keeps encryption for the ES and CN types, writes no origin-param log and
     * can add reqEncType. serviceType only selects the requestCode.
     */
    public String buildEncrypted(boolean encryptRequest, boolean encryptResponse, String serviceType, String clientPrivateKey, String serverPublicKey, String salt, String reqEncType) throws java.io.UnsupportedEncodingException {
        try {
            WpLogger.logAsVerbose(this.logTag, "list.size() : " + this.params.size());
            if (this.params.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            String encoding = "UTF-8";
            // The plaintext is laid out as in build, with raw names and URL-encoded values joined
            // by ampersands.
            if (encryptRequest) {
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<NameValuePair> it = this.params.iterator();
                while (it.hasNext()) {
                    NameValuePair item = it.next();
                    if (item.getValue() != null) {
                        stringBuffer.append(item.getName());
                        stringBuffer.append('=');
                        stringBuffer.append(URLEncoder.encode(item.getValue(), encoding));
                        if (it.hasNext()) {
                            stringBuffer.append('&');
                        }
                    }
                }
                WpLogger.logAsVerbose(this.logTag, "Before call Encryption : " + stringBuffer);
                if (!TextUtils.isEmpty(stringBuffer)) {
                    String doEnc = CommonAesEncManager.getInstance().doEnc(stringBuffer.toString().getBytes(StandardCharsets.UTF_8), clientPrivateKey, serverPublicKey, salt);
                    WpLogger.logAsVerbose(this.logTag, "After call E2E : " + doEnc);
                    sb.append("encData");
                    sb.append('=');
                    sb.append(URLEncoder.encode(doEnc, encoding));
                    sb.append('&');
                    sb.append("requestCode");
                    sb.append('=');
                    // e.g. SERVICE_TYPE_CN with encryptResponse and reqEncType R gives
                    // encData=C&requestCode=0&encResp=Y&reqEncType=R.
                    if ("SERVICE_TYPE_KR".equals(serviceType)) {
                        sb.append(URLEncoder.encode("2", encoding));
                    } else {
                        sb.append(URLEncoder.encode("0", encoding));
                    }
                    if (encryptResponse) {
                        sb.append('&');
                        sb.append("encResp");
                        sb.append("=Y");
                    }
                    // reqEncType is appended, URL-encoded, only when reqEncType is non-empty.
                    if (!TextUtils.isEmpty(reqEncType)) {
                        sb.append('&');
                        sb.append("reqEncType");
                        sb.append('=');
                        sb.append(URLEncoder.encode(reqEncType, encoding));
                    }
                }
            } else {
                // Plain path encodes names and values and ignores encryptResponse and reqEncType.
                Iterator<NameValuePair> it = this.params.iterator();
                while (it.hasNext()) {
                    NameValuePair item = it.next();
                    sb.append(URLEncoder.encode(item.getName(), encoding));
                    sb.append('=');
                    sb.append(URLEncoder.encode(item.getValue(), encoding));
                    if (it.hasNext()) {
                        sb.append('&');
                    }
                }
            }
            return sb.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable, checked or not, leaves
        // unchanged and nothing is returned.
        throw (T) thrown;
    }
}
