/*
 * Holds one process-wide account manager. The first getInstance call picks the concrete subclass
 * by whether an account client is present, and every later call returns that same object.
 * Subclasses carry out sign-in, token and profile requests and report outcomes through sendResult,
 * which passes only request ID 18 on to the stored listener. The class also builds a
 * device-registration XML document and POSTs it on a background thread to the profile server's
 * devices endpoint. When the server answers HTTP 200 it sets a preference flag, and that flag
 * makes later registration calls return at once.
 */
package com.samsung.android.samsungpay.gear.common.samsungaccount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;

import com.samsung.android.samsungpay.gear.common.util.AccountUtil;
import com.samsung.android.samsungpay.gear.common.util.ServiceUtil;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.xmlpull.v1.XmlSerializer;

import unnamed.AccessTokenManager;
import unnamed.SharedPrefsManager;
import androidx.activity.result.ActivityResultLauncher;
import unnamed.PropertyStore2;
import unnamed.GearPreferences;
import unnamed.Logger2;

public abstract class SamsungAccountManager {

    private static final String TAG = "SamsungAccountManager";
    /**
     * Cached singleton; getInstance never replaces it, so the context and listener given on later
     * calls are ignored.
     */
    public static SamsungAccountManager instance = null;

    /**
     * Receives every result that sendResult forwards; set by the subclass constructor from the
     * first getInstance caller.
     */
    public OnResultListener mListener;
    /**
     * Subclasses set this (the non-client variant stores the application context);
     * createUserDeviceXml reads MCC and MNC through it, so it must be set before XML is built.
     */
    public Context context = null;
    /**
     * Cleared each time a request-18 result is delivered to the listener.
     */
    public String pendingRequestKey = "";

    /**
     * The choice of subclass is made once, on the first call, and is never revisited even if the
     * account client later appears or disappears.
     */
    public static SamsungAccountManager getInstance(Context context, OnResultListener listener) {
        if(instance == null) {
            if (AccountUtil.isSamsungAccountClientExist()) {
                instance = new SamsungAccountManagerSec(context, listener);
            } else {
                instance = new SamsungAccountManagerNonSec(context, listener);
            }
        }
        return instance;
    }

    public abstract boolean isAccountLoggedIn();
    public abstract void requestConfirmPassword(Object requester, int requestCode);
    public abstract void requestSignInWithLauncher(ActivityResultLauncher<Intent> launcher);
    public abstract void requestSignIn(Activity activity);
    public abstract void requestUserProfile2();
    public abstract void requestNewAccessToken(String currentAccessToken);
    public abstract String getAccessToken();
    public abstract void startAccountSetupForResult(Activity activity);

    public abstract void startSignInForResult(Activity activity, String idToken, int requestCode);
    public abstract void launchSignIn(String idToken, ActivityResultLauncher<Intent> launcher);
    public abstract void requestSAAccessToken();

    /**
     * A null data bundle is replaced with an empty one, so the listener never receives null. The
     * listener's first argument is errorCode: sendResult(-1, 18, b) calls onResult(-1, b).
     */
    public void sendResult(int errorCode, int requestID, Bundle data) {
        Logger2.logInfo(TAG, "sendResult :  requestID : " + requestID + " resultCode : " + errorCode);
        if (data != null && data.getString("error_code") != null) {
            Logger2.logInfo(TAG, "error code : " + data.getString("error_code"));
        }
        if (data != null && data.getString("error_message") != null) {
            Logger2.logInfo(TAG, "error message : " + data.getString("error_message"));
        }

        if (data == null) {
            data = new Bundle();
        }

        // Results for any request ID other than 18 are only logged and then dropped.
        if (requestID == 18) {
            this.pendingRequestKey = "";
            this.mListener.onResult(errorCode, data);
        }
    }

    public interface OnResultListener{
        public void onResult(int requestId, Bundle data);
    }

    /**
     * Writes a userDeviceCreate document whose children always come in a fixed order.
     * deviceTypeCode is always WEARABLE and serviceRequired is always Y. Returns null if the
     * serializer throws at any step.
     */
    public final String createUserDeviceXml(
            String originalAppId,
            String deviceModelId,
            String deviceUniqueId,
            String deviceNetworkAddress,
            String softwareVersion,
            String mainDevicePhysicalAddress) {
        String xXMLContent = null;
        try {
            XmlSerializer newSerializer = Xml.newSerializer();
            StringWriter stringWriter = new StringWriter();
            newSerializer.setOutput(stringWriter);
            // The XML declaration is written with UTF-8 encoding and standalone set to true.
            newSerializer.startDocument("UTF-8", Boolean.valueOf(true));
            newSerializer.startTag("", "userDeviceCreate");
            newSerializer.startTag("", "originalAppID");
            newSerializer.text(originalAppId);
            newSerializer.endTag("", "originalAppID");
            newSerializer.startTag("", "deviceTypeCode");
            newSerializer.text("WEARABLE");
            newSerializer.endTag("", "deviceTypeCode");
            newSerializer.startTag("", "deviceModelID");
            newSerializer.text(deviceModelId);
            newSerializer.endTag("", "deviceModelID");
            newSerializer.startTag("", "deviceUniqueID");
            // deviceUniqueId fills both deviceUniqueID and devicePhysicalAddressText.
            newSerializer.text(deviceUniqueId);
            newSerializer.endTag("", "deviceUniqueID");
            newSerializer.startTag("", "devicePhysicalAddressText");
            newSerializer.text(deviceUniqueId);
            newSerializer.endTag("", "devicePhysicalAddressText");
            newSerializer.startTag("", "deviceNetworkAddressText");
            newSerializer.text(deviceNetworkAddress);
            newSerializer.endTag("", "deviceNetworkAddressText");
            newSerializer.startTag("", "mobileCountryCode");
            // Both country and network codes come from the stored context, so a null context fails
            // here and the method returns null.
            newSerializer.text(ServiceUtil.getMcc(this.context));
            newSerializer.endTag("", "mobileCountryCode");
            newSerializer.startTag("", "mobileNetworkCode");
            newSerializer.text(ServiceUtil.getMnc(this.context));
            newSerializer.endTag("", "mobileNetworkCode");
            // The customerCode element is left out entirely, rather than written empty, when the
            // static csc value is null or empty.
            String csc = ServiceUtil.csc;
            if (!TextUtils.isEmpty(csc)) {
                newSerializer.startTag("", "customerCode");
                newSerializer.text(csc);
                newSerializer.endTag("", "customerCode");
            }
            newSerializer.startTag("", "softwareVersion");
            newSerializer.text(softwareVersion);
            newSerializer.endTag("", "softwareVersion");
            newSerializer.startTag("", "serviceRequired");
            newSerializer.text("Y");
            newSerializer.endTag("", "serviceRequired");
            newSerializer.startTag("", "mainDevicePhysicalAddressText");
            // Both null and empty become N/A, so this element always has text.
            if (mainDevicePhysicalAddress == null || mainDevicePhysicalAddress.isEmpty()) {
                newSerializer.text("N/A");
            } else {
                newSerializer.text(mainDevicePhysicalAddress);
            }
            newSerializer.endTag("", "mainDevicePhysicalAddressText");
            newSerializer.endTag("", "userDeviceCreate");
            newSerializer.endDocument();
            // Only reached after endDocument succeeds; on any earlier exception the result stays
            // null.
            xXMLContent = stringWriter.toString();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            e.printStackTrace();
        }
        return xXMLContent;
    }

    /**
     * Returns without doing anything when the registered flag is already set. Otherwise it
     * performs the HTTP work on a new thread, because Android forbids network calls on the main
     * thread. No result is sent to the listener; the only visible outcome is the preference flag.
     */
    public void registerGearToServer() {
        Logger2.logInfo(TAG, "registerGearToServer++");

        final boolean isGearRegistered = GearPreferences.getInstance().isGearRegistered();
        if (isGearRegistered) {
            Logger2.logInfo(TAG, "registerGearToServer" + " - isGearRegistered = " + isGearRegistered);
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All request inputs are read on the worker thread right before the connection
                    // is opened.
                    final String accessToken = AccessTokenManager.getInstance().getAccessToken();
                    final String userId = AccessTokenManager.getInstance().getUserId();
                    final String host = AccessTokenManager.getInstance().getServerHost();
                    final String originalAppId = "APP_ID_PLACEHOLDER";
                    final String modelName = GearPreferences.getInstance().getModelName();
                    final String deviceUniqueId = GearPreferences.getInstance().getGearPhysicalAddressText();
                    final String network = PropertyStore2.getInstance().getLastRemoteMAC();
                    final String version = SharedPrefsManager.getInstance().getLastVersion();
                    final String mainDeviceAddress = AccessTokenManager.getInstance().getMainDeviceAddress();

                    HttpURLConnection httpsConnection = null;
                    OutputStream outputStream = null;
                    try {
                        // The path has the form https, then the stored host, then
                        // /v2/profile/user/ followed by the user id and /devices.
                        final String path = "https://" + host + "/v2/profile/user/" + userId + "/devices";
                        Logger2.logAsVerbose(TAG, "registerGearToServer" + " - path = " + path);
                        httpsConnection = (HttpURLConnection) new URL(path).openConnection();
                        httpsConnection.setRequestMethod("POST");
                        httpsConnection.setDoOutput(true);
                        httpsConnection.setRequestProperty("x-osp-userId", userId);
                        httpsConnection.setRequestProperty("x-osp-appId",  originalAppId);
                        // The access token goes in as a bearer credential, alongside the user and
                        // app id headers.
                        httpsConnection.setRequestProperty("Authorization", "Bearer " + accessToken);
                        httpsConnection.setRequestProperty("Content-Type", "text/xml");

                        // Goes through the static wrapper, which builds the XML with this
                        // manager's context. A null result would make writer.write throw, and the
                        // inner catch would return.
                        final String query = buildUserDeviceXml(SamsungAccountManager.this, originalAppId, modelName, deviceUniqueId, network, version, mainDeviceAddress);
                        Logger2.logAsVerbose(TAG, "registerGearToServer" + " - query = " + query);

                        outputStream = httpsConnection.getOutputStream();
                        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(outputStream, StandardCharsets.UTF_8));
                        writer.write(query);
                        writer.flush();
                        // Closing the BufferedWriter also closes the underlying connection stream.
                        writer.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The finally block still runs after this return, so the response code is
                        // still read whenever a connection object exists.
                        return;
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (httpsConnection != null) {
                            // Reading the response code completes the request. It can throw
                            // IOException, which the outer catch handles.
                            int httpResult = httpsConnection.getResponseCode();
                            Logger2.logInfo(TAG, "registerGearToServer" + " - response = " + httpResult);
                            // Only HTTP 200 sets the flag; any other status leaves it false, so
                            // the next call tries to register again.
                            if (httpResult == HttpURLConnection.HTTP_OK) {
                                GearPreferences.getInstance().setGearRegistered(true);
                            }

                            httpsConnection.disconnect();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Static helper that calls createUserDeviceXml on the given manager, so that manager's context
     * supplies MCC and MNC.
     */
    public static String buildUserDeviceXml(
            SamsungAccountManager manager,
            String originalAppId,
            String deviceModelId,
            String deviceUniqueId,
            String deviceNetworkAddress,
            String softwareVersion,
            String mainDevicePhysicalAddress) {
        return manager.createUserDeviceXml(originalAppId,
                deviceModelId,
                deviceUniqueId,
                deviceNetworkAddress,
                softwareVersion,
                mainDevicePhysicalAddress);
    }
}
