/*
 * Issues the server requests for notices, events, marketing terms and agreement, the user's
 * devices, user info and device wipeout. Each send method wraps the matching build method in a
 * ValueProvider2 lambda and passes it, with the request code, reply Messenger and params, to the
 * shared CifRequestManager. Each build method appends a path to NetworkVariable's base URI and
 * pairs it with a response listener. Most use request type 0 with parameters in the query or a
 * header; wipeout and agreement use type 1 with a SignedRequest body.
 */
package unnamed;

import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;

import com.samsung.android.samsungpay.gear.common.network.internal.NetworkVariable;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvEventInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvEventTitleInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeInfoCN;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeTitleInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvNoticeTitleInfoCN;
import com.samsung.android.samsungpay.gear.common.provisioning.data.ProvUserInfo;
import com.samsung.android.samsungpay.gear.common.provisioning.data.TermsInfo;
import com.samsung.android.spay.common.setting.data.MyDevicesJs;

public class ProvisioningRequests extends NetworkRequestBase {
    /**
     * Label passed to both SignedRequest bodies built here.
     */
    public static final String TAG = "cm3";

    public static void sendNoticeContent(int requestCode, Messenger respMessenger, Bundle params,
                                         String noticeId) {
        // The lambda captures noticeId; the HttpRequest is built only when the provider is
        // invoked, with the callback, method and request object passed to that invocation.
        ValueProvider2 provider = (callback, method, request)
                -> buildNoticeContentRequest(noticeId, callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    /**
     * Like every send method here, it differs only in which build method the provider calls and
     * which arguments it captures.
     */
    public static void sendNoticeTitles(int requestCode, Messenger respMessenger, Bundle params) {
        ValueProvider2 provider
                = (callback, method, request) -> buildNoticeTitlesRequest(callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static void sendEventContent(int requestCode, Messenger respMessenger, Bundle params,
                                        String eventId) {
        ValueProvider2 provider = (callback, method, request)
                -> buildEventContentRequest(eventId, callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static void sendEventTitles(int requestCode, Messenger respMessenger, Bundle params,
                                       String eventId) {
        ValueProvider2 provider = (callback, method, request)
                -> buildEventTitlesRequest(eventId, callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static void sendMarketingTerms(int requestCode, Messenger respMessenger, Bundle params,
                                          String country, String companyCode) {
        // country and companyCode are passed on by position and end up as the guid and saUrl query
        // values.
        ValueProvider2 provider = (callback, method, request)
                -> buildMarketingTermsRequest(country, companyCode, callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static void sendMarketingAgreement(int requestCode, Messenger respMessenger, Bundle params,
                                              String country, String companyCode, String marketingTerm) {
        // The three strings map in order onto the guid, saUrl and agreementYn fields of the signed
        // body.
        ValueProvider2 provider = (callback, method, request)
                -> buildMarketingAgreementRequest(country, companyCode, marketingTerm,
                callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static void sendMyDevices(int requestCode, Messenger respMessenger, Bundle params) {
        ValueProvider2 provider = (callback, method, request)
                -> buildMyDevicesRequest(callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static void sendUserInfo(int requestCode, Messenger respMessenger, Bundle params) {
        ValueProvider2 provider = (callback, method, request)
                -> buildUserInfoRequest(callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    /**
     * Captures dmid for the signed body that buildWipeoutRequest creates.
     */
    public static void sendWipeoutDevice(int requestCode, Messenger respMessenger, Bundle params, String dmid) {
        ValueProvider2 provider = (callback, method, request)
                -> buildWipeoutRequest(dmid, callback, method, request);

        CifRequestManager.getInstance().requestInit(requestCode, respMessenger, provider, params);
    }

    public static HttpRequest buildNoticeContentRequest(String noticeId,
                                                        ResponseCallback2 callback, int method, Object request) {
        // Both listeners are created but only one is attached: the CN variant when the service
        // type is exactly SERVICE_TYPE_CN, otherwise the default. Each parses the response into
        // its own class.
        GsonResponseListener listener = new GsonResponseListener<>(method, ProvNoticeInfo.class,
                callback, request);
        GsonResponseListener listenerCN = new GsonResponseListener<>(method,
                ProvNoticeInfoCN.class, callback, request);
        // Calling equals on the literal keeps a null service type from throwing; null just selects
        // the non-CN path.
        boolean isCn = "SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType());
        // Only the segment after v1.0 differs: pmt for SERVICE_TYPE_CN, cmn otherwise.
        String pathSegment = isCn ? "payment/v1.0/pmt/notice/content" : "payment/v1.0/cmn/notice/content";
        // appendEncodedPath adds the segment as given, while appendQueryParameter percent-encodes
        // its value, so a noticeId of "a b" gives notice/content?noticeId=a%20b.
        String urlContent = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath(pathSegment)
                .appendQueryParameter("noticeId", noticeId)
                .build().toString();
        return new HttpRequest(0, urlContent, isCn ? listenerCN : listener, true);
    }

    /**
     * No query parameters here; the URL is just the base plus the chosen titles path.
     */
    public static HttpRequest buildNoticeTitlesRequest(ResponseCallback2 callback,
                                                       int method, Object request) {
        GsonResponseListener listener = new GsonResponseListener<>(method, ProvNoticeTitleInfo.class,
                callback, request);
        GsonResponseListener listenerCN = new GsonResponseListener<>(method,
                ProvNoticeTitleInfoCN.class, callback, request);
        // Same SERVICE_TYPE_CN switch as the content request, choosing both the path and the
        // response class.
        boolean isCn = "SERVICE_TYPE_CN".equals(ServiceTypeHelper.getServiceType());
        String pathSegment = isCn ? "payment/v1.0/pmt/notice/titles" : "payment/v1.0/cmn/notice/titles";
        String urlTitles = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath(pathSegment)
                .build().toString();
        return new HttpRequest(0, urlTitles, isCn ? listenerCN : listener, true);
    }

    /**
     * Unlike notices, events use one cmn path and one response class whatever the service type.
     */
    public static HttpRequest buildEventContentRequest(String eventId,
                                                       ResponseCallback2 callback, int method, Object request) {
        GsonResponseListener listener = new GsonResponseListener<>(method, ProvEventInfo.class,
                callback, request);
        String urlContent = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/cmn/event/content")
                .appendQueryParameter("eventId", eventId)
                .build().toString();
        return new HttpRequest(0, urlContent, listener, true);
    }

    public static HttpRequest buildEventTitlesRequest(String eventId,
                                                      ResponseCallback2 callback, int method, Object request) {
        GsonResponseListener listener = new GsonResponseListener<>(method, ProvEventTitleInfo.class,
                callback, request);
        String urlTitles = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/cmn/event/titles")
                .build().toString();
        HttpRequest httpRequest = new HttpRequest(0, urlTitles, listener, true);
        // A null or empty eventId sends no x-smps-card header; otherwise the id travels only in
        // that header, not in the URL.
        if (!TextUtils.isEmpty(eventId)) {
            httpRequest.addHeader("x-smps-card", eventId);
        }
        return httpRequest;
    }

    public static HttpRequest buildMarketingTermsRequest(String country, String companyCode,
                                                         ResponseCallback2 callback, int method, Object request) {
        GsonResponseListener listener = new GsonResponseListener<>(method, TermsInfo.class,
                callback, request);
        // Gives the base plus payment/v1.0/terms/marketing?guid=<country>&saUrl=<companyCode>,
        // with both values encoded by the builder.
        String urlContent = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/terms/marketing")
                .appendQueryParameter("guid", country)
                .appendQueryParameter("saUrl", companyCode)
                .build().toString();
        return new HttpRequest(0, urlContent, listener, true);
    }

    public static HttpRequest buildMyDevicesRequest(ResponseCallback2 callback, int method, Object request) {
        // The request carries no ids in the URL, a header or a body; the response is parsed as
        // MyDevicesJs.
        GsonResponseListener listener = new GsonResponseListener<>(method, MyDevicesJs.class, callback, request);
        String urlMyDevices = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/cmn/user/myDevices")
                .build().toString();
        return new HttpRequest(0, urlMyDevices, listener, true);
    }

    public static HttpRequest buildUserInfoRequest(ResponseCallback2 callback, int method, Object request) {
        GsonResponseListener listener = new GsonResponseListener<>(method, ProvUserInfo.class, callback, request);
        // The master ID from CommonPreferences becomes the last path segment exactly as stored,
        // for example users/abc for an ID of abc, since appendEncodedPath does not encode it.
        String loginID = CommonPreferences.getInstance().getSamsungPayMasterId();
        String urlUserInfo = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/users/" + loginID)
                .build().toString();
        return new HttpRequest(0, urlUserInfo, listener, true);
    }

    public static HttpRequest buildWipeoutRequest(String dmid, ResponseCallback2 callback, int method, Object request) {
        // Unlike the other builders, this one sends the response to a ResponseHandler2 rather than
        // to a GsonResponseListener tied to a data class.
        ResponseHandler2 listener = new ResponseHandler2(method, callback, request);
        String url = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/cmn/wipeout/myDevice")
                .build().toString();
        HttpRequest httpRequest = new HttpRequest(1, url, listener, true);
        // dmid travels in the signed body of a type 1 request, not in the URL.
        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("dmid", dmid);
        httpRequest.setBody(signedRequest);
        return httpRequest;
    }

    public static HttpRequest buildMarketingAgreementRequest(String guid, String saUrl,
                                                             String agreementYn, ResponseCallback2 callback, int method, Object request) {
        GsonResponseListener listener = new GsonResponseListener<>(method, TermsInfo.class, callback, request);
        String url = NetworkVariable.getBaseUri().buildUpon()
                .appendEncodedPath("payment/v1.0/terms/marketing/agreement")
                .build().toString();
        // Same pattern as the wipeout request: type 1 with parameters in a SignedRequest body
        // labelled TAG; the response is parsed as TermsInfo, as in the marketing terms request.
        HttpRequest httpRequest = new HttpRequest(1, url, listener, true);
        SignedRequest signedRequest = new SignedRequest(TAG);
        signedRequest.addParam("guid", guid);
        signedRequest.addParam("saUrl", saUrl);
        signedRequest.addParam("agreementYn", agreementYn);
        httpRequest.setBody(signedRequest);
        return httpRequest;
    }
}
