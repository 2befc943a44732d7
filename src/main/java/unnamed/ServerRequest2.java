/*
 * Builds a Volley string request for the payment server, with device, network and locale headers
 * and a fixed timeout policy. The constructor sets request encryption from its flag, turns
 * response encryption off, adds the headers, and chooses a timeout from the current service type.
 * The body is set afterwards through one of two builders. Both builders read the encryptRequest
 * and encryptResponse flags and mKeyAlias. They keep key, spuk and salt in the request only when
 * both flags are true.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.samsung.android.samsungpay.gear.common.network.CommonNetworkUtil;
import com.samsung.android.samsungpay.gear.common.util.CountryISOSelector;
import com.samsung.android.samsungpay.gear.common.util.DeviceUtil;
import com.samsung.android.samsungpay.gear.common.util.LocaleUtil;
import com.samsung.android.samsungpay.gear.common.util.RSA;
import com.samsung.android.samsungpay.gear.common.util.SIMUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;
import com.samsung.android.samsungpay.gear.meditator.MediatorHolder;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * server request ; request composer
 */
public class ServerRequest2 extends SecureStringRequest {

    public ServerRequest2(Context context,
                             int method,
                             String urlString,
                             ResponseListener responseListener,
                             boolean doEncryption,
                             String accessToken,
                             String date,
                             String messId,
                             String deviceMessageId) {
        super(method, urlString, responseListener);
        // Response encryption starts off and can only be turned on later through setEncryptBody.
        encryptRequest = doEncryption;
        encryptResponse = false;
        addHeaders(context, accessToken, date, messId, deviceMessageId);
        // The service type is read once here, so a later change of service type does not alter
        // this request's timeout.
        String serviceType = ServiceTypeHelper.getServiceType();
        configureRetryPolicy(serviceType);
    }

    /**
     * Uses the current flags and mKeyAlias, so setSecure, setEncryptBody and setSessionKey must be
     * called first. key, spuk and salt are kept only when both flags are set. On
     * UnsupportedEncodingException no body is set.
     */
    public void setEncryptedBody(EncryptedQueryBuilder encryptedQueryBuilder,
                                 String key,
                                 String spuk,
                                 String salt,
                                 String serviceType) {
        try {
            setBody(
                    encryptedQueryBuilder.buildEncrypted(
                            encryptRequest, encryptResponse, serviceType, key, spuk, salt, mKeyAlias));
            if (encryptRequest && encryptResponse) {
                this.key = key;
                this.spuk = spuk;
                this.salt = salt;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same rules as setEncryptedBody: flags and mKeyAlias must be set first, and key,
     * spuk and salt are kept only when both flags are true. Note that buildBody takes serviceType
     * after salt, while buildEncrypted takes it before key.
     */
    public void setFormBody(RequestBodyBuilder requestBodyBuilder,
                            String key,
                            String spuk,
                            String salt,
                            String serviceType) {
        try {
            setBody(
                    requestBodyBuilder.buildBody(
                            encryptRequest, encryptResponse, key, spuk, salt, serviceType, mKeyAlias));
            if (encryptRequest && encryptResponse) {
                this.key = key;
                this.spuk = spuk;
                this.salt = salt;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Optional headers are added only when their values are non-empty: the bearer token, sales
     * code, message ids, serial-number hash and language. Others, such as the date, are always
     * added as given.
     */
    public final void addHeaders(
            Context context,
            String accessToken,
            String date,
            String messId,
            String deviceMessageId) {
        setContentType("application/x-www-form-urlencoded;charset=UTF-8");

        // With an empty or null token the request carries no Authorization header.
        if (!TextUtils.isEmpty(accessToken)) {
            addHeader("Authorization", "Bearer " + accessToken);
        }

        addHeader("x-smps-mcc", ServiceUtil.getMcc(context));
        addHeader("x-smps-mnc", ServiceUtil.getMnc(context));
        addHeader("x-smps-cc2", ServiceUtil.getCountryIso(context));
        addHeader("x-smps-did", PropertyStore2.getInstance().getWearableDeviceId());
        addHeader("x-smps-nt", CommonNetworkUtil.getNetworkType(context).getValue());
        addHeader("x-smps-ver", DeviceUtil.getPackageId());
        addHeader("x-smps-dst", DeviceUtil.getNetworkDstTimeValue(context));

        if (!TextUtils.isEmpty(ServiceUtil.csc)) {
            addHeader("x-smps-sales-cd", ServiceUtil.csc);
        }
        addHeader("x-smps-dt", date);

        if (!TextUtils.isEmpty(messId)) {
            addHeader("x-smps-mid", messId);
        }

        if (!TextUtils.isEmpty(deviceMessageId)) {
            addHeader("x-smps-dmid", deviceMessageId);
        }

        addHeader("x-smps-model-id", GearPreferences.getInstance().getModelName());

        String serialNumber = GearPreferences.getInstance().getSerialNumber();
        // If the hash algorithm is missing, the stub header is left out and the request still goes
        // ahead.
        if (!TextUtils.isEmpty(serialNumber)) {
            try {
                addHeader("x-smps-stub", RSA.getParamHash(serialNumber));
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }

        // x-smps-lang carries only the language part of the default locale, while x-smps-lang5
        // carries the tag built by LocaleUtil from the same locale.
        String locale = Locale.getDefault().getLanguage();
        if (!TextUtils.isEmpty(locale)) {
            addHeader("x-smps-lang", locale);
        }
        addHeader("x-smps-lang5", LocaleUtil.getLocaleTag(Locale.getDefault()));
        addHeader("x-smps-mnfctr", Build.MANUFACTURER);
        addHeader("x-smps-os", String.valueOf(Build.VERSION.SDK_INT));
        addHeader("x-smps-ext-model-id", PropertyStore2.getInstance().getCompanionModelNum());
        addHeader("x-smps-ext-os", GearPreferences.getInstance().getTizenVersion());
        addHeader("x-smps-ext-cc2", CountryISOSelector.getDeviceCountryCode());
        addHeader("x-smps-ext-mcc", SIMUtil.getPhoneMcc(MediatorHolder.getApplicationContext()));
    }

    /**
     * The default timeout is 15000 ms; SERVICE_TYPE_ES gets 130000 ms and SERVICE_TYPE_CN gets
     * 30000 ms. The policy allows 0 retries with a backoff multiplier of 1.0, so a request is
     * tried once and fails after its timeout.
     */
    public final void configureRetryPolicy(String serviceType) {
        int timeoutWarningThreshold = 15000;
        if ("SERVICE_TYPE_ES".equals(serviceType)) {
            timeoutWarningThreshold = 130000;
        }

        if ("SERVICE_TYPE_CN".equals(serviceType)) {
            timeoutWarningThreshold = 30000;
        }

        setRetryPolicy(
                new DefaultRetryPolicy(
                        timeoutWarningThreshold,
                        0,
                        1.0F));
    }

    /**
     * Stored as mKeyAlias and passed to both body builders.
     */
    public void setSessionKey(String sessionKey) {
        mKeyAlias = sessionKey;
    }

    /**
     * Sets encryptResponse, one of the two flags both body builders read.
     */
    public void setEncryptBody(boolean doEncrypt) {
        encryptResponse = doEncrypt;
    }

    /**
     * Sets encryptRequest, overriding the doEncryption value given to the constructor.
     */
    public void setSecure(boolean secure) {
        encryptRequest = secure;
    }
}
