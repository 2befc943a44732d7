package unnamed;

import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.CommonAesEncManager;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Collects name/value pairs and renders them either as a URL-encoded query or as one encrypted
 * encData field plus request flags.
 */
public class EncryptedQueryBuilder {
    public final String logTag;
    public final ArrayList<NameValuePair> params = new ArrayList<>();

    public EncryptedQueryBuilder(String str) {
        this.logTag = str;
    }

    /**
     * Null values are dropped here, so the plain branches never encode a null. The same name may
     * be added more than once, and order is kept.
     */
    public EncryptedQueryBuilder addParam(String str, String str2) {
        if (str2 != null) {
            this.params.add(new BasicNameValuePair(str, str2));
        }
        return this;
    }

    /**
     * z asks for encryption, z2 adds encResp=Y, str is the service type, and str2 to str4 are
     * passed to doEnc unchanged.
     */
    public String build(boolean z, boolean z2, String str, String str2, String str3, String str4) {
        try {
            WpLogger.logAsVerbose(this.logTag, "list.size() : " + this.params.size());
            // No params gives an empty string, never an empty encrypted payload.
            if (this.params.isEmpty()) {
                return "";
            }
            StringBuffer stringBuffer = new StringBuffer();
            String str6 = "SERVICE_TYPE_ES";
            String str7 = "UTF-8";
            // The ES and CN service types never get an encrypted body
            if (str6.equals(str) || "SERVICE_TYPE_CN".equals(str)) {
                z = false;
            }
            if (z) {
                StringBuffer stringBuffer2 = new StringBuffer();
                Iterator<NameValuePair> it = this.params.iterator();
                StringBuilder sb = new StringBuilder();
                while (it.hasNext()) {
                    NameValuePair item = it.next();
                    if (item.getValue() != null) {
                        // Before encryption only values are URL-encoded; names go in as they are.
                        stringBuffer2.append(item.getName());
                        stringBuffer2.append('=');
                        stringBuffer2.append(URLEncoder.encode(item.getValue(), str7));
                        // Raw values reach the origin-param log only when file logging is enabled.
                        if (WpLogger.fileLogEnabled) {
                            sb.append("[BODY] Origin QueryParam = " + item.getName() + ":" + item.getValue());
                        }
                        if (it.hasNext()) {
                            stringBuffer2.append('&');
                        }
                    }
                }
                if (sb.length() > 0) {
                    WpLogger.logAsVerbose(this.logTag, sb.toString());
                }
                WpLogger.logAsVerbose(this.logTag, "Before call Encryption : " + stringBuffer2);
                if (!TextUtils.isEmpty(stringBuffer2)) {
                    String doEnc = CommonAesEncManager.getInstance().doEnc(stringBuffer2.toString().getBytes(StandardCharsets.UTF_8), str2, str3, str4);
                    WpLogger.logAsVerbose(this.logTag, "After call E2E : " + doEnc);
                    stringBuffer.append("encData");
                    stringBuffer.append('=');
                    stringBuffer.append(URLEncoder.encode(doEnc, str7));
                    stringBuffer.append('&');
                    stringBuffer.append("requestCode");
                    stringBuffer.append('=');
                    // requestCode is 2 for the KR service type and 0 for every other type, e.g.
                    // encData=...&requestCode=0&encResp=Y.
                    if ("SERVICE_TYPE_KR".equals(str)) {
                        stringBuffer.append(URLEncoder.encode("2", str7));
                    } else {
                        stringBuffer.append(URLEncoder.encode("0", str7));
                    }
                    if (z2) {
                        stringBuffer.append('&');
                        stringBuffer.append("encResp");
                        stringBuffer.append("=Y");
                    }
                }
            } else {
                // Plain form encodes names and values, so a=1 and b="x y" give a=1&b=x+y.
                Iterator<NameValuePair> it2 = this.params.iterator();
                StringBuilder sb2 = new StringBuilder();
                while (it2.hasNext()) {
                    NameValuePair item2 = it2.next();
                    if (WpLogger.fileLogEnabled) {
                        sb2.append("[BODY] Origin QueryParam = " + item2.getName() + ":" + item2.getValue());
                    }
                    stringBuffer.append(URLEncoder.encode(item2.getName(), str7));
                    stringBuffer.append('=');
                    stringBuffer.append(URLEncoder.encode(item2.getValue(), str7));
                    if (it2.hasNext()) {
                        stringBuffer.append('&');
                    }
                }
                if (sb2.length() > 0) {
                    WpLogger.logDebug(this.logTag, sb2.toString());
                }
            }
            return stringBuffer.toString();
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Same as build, without the encResp flag.
     */
    public String buildDefault(boolean z, String str, String str2, String str3, String str4) {
        return build(z, false, str, str2, str3, str4);
    }

    /**
     * Unlike build, this keeps encryption for the ES and CN types, writes no origin-param log and
     * can add reqEncType. str only selects the requestCode.
     */
    public String buildEncrypted(boolean z, boolean z2, String str, String str2, String str3, String str4, String str5) throws java.io.UnsupportedEncodingException {
        try {
            WpLogger.logAsVerbose(this.logTag, "list.size() : " + this.params.size());
            if (this.params.isEmpty()) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            String str7 = "UTF-8";
            if (z) {
                StringBuffer stringBuffer = new StringBuffer();
                Iterator<NameValuePair> it = this.params.iterator();
                while (it.hasNext()) {
                    NameValuePair item = it.next();
                    if (item.getValue() != null) {
                        stringBuffer.append(item.getName());
                        stringBuffer.append('=');
                        stringBuffer.append(URLEncoder.encode(item.getValue(), str7));
                        if (it.hasNext()) {
                            stringBuffer.append('&');
                        }
                    }
                }
                WpLogger.logAsVerbose(this.logTag, "Before call Encryption : " + stringBuffer);
                if (!TextUtils.isEmpty(stringBuffer)) {
                    String doEnc = CommonAesEncManager.getInstance().doEnc(stringBuffer.toString().getBytes(StandardCharsets.UTF_8), str2, str3, str4);
                    WpLogger.logAsVerbose(this.logTag, "After call E2E : " + doEnc);
                    sb.append("encData");
                    sb.append('=');
                    sb.append(URLEncoder.encode(doEnc, str7));
                    sb.append('&');
                    sb.append("requestCode");
                    sb.append('=');
                    if ("SERVICE_TYPE_KR".equals(str)) {
                        sb.append(URLEncoder.encode("2", str7));
                    } else {
                        sb.append(URLEncoder.encode("0", str7));
                    }
                    if (z2) {
                        sb.append('&');
                        sb.append("encResp");
                        sb.append("=Y");
                    }
                    // reqEncType is appended, URL-encoded, only when str5 is non-empty.
                    if (!TextUtils.isEmpty(str5)) {
                        sb.append('&');
                        sb.append("reqEncType");
                        sb.append('=');
                        sb.append(URLEncoder.encode(str5, str7));
                    }
                }
            } else {
                Iterator<NameValuePair> it2 = this.params.iterator();
                while (it2.hasNext()) {
                    NameValuePair item2 = it2.next();
                    sb.append(URLEncoder.encode(item2.getName(), str7));
                    sb.append('=');
                    sb.append(URLEncoder.encode(item2.getValue(), str7));
                    if (it2.hasNext()) {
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
        throw (T) thrown;
    }
}
