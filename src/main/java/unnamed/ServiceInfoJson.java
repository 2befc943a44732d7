/*
 * Request for the extra-service type whose fields are written into the request JSON by fillJson
 * under short keys. Only some fields have setters; the sub-user fields, the auth option and the
 * auth value are set through the public fields directly. fillJson reads the fields at the moment
 * it is called, so it must run after they are set.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;

public class ServiceInfoJson extends BaseRequest {

    public static final String TAG = "dg3";

    private static final String SERVICE_TYPE = "extraservice";

    public String serviceName;
    public String userId;
    public String userName;
    public String subUserId;
    public String subUserName;
    public String authType;
    public String authOption;
    public String authValue;
    public String subValue;


    public ServiceInfoJson(Context context) {
        super(context);
    }

    @Override
    public String getServiceType() {
        return SERVICE_TYPE;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }
    
    //=============== setter functions ===============

    

    public void setSubValue(String subValue) {
        this.subValue = subValue;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void fillJson() {
        // A JSONException from any put skips the remaining puts and is logged at debug level, not
        // rethrown.
        try {
            putValue("servicename", serviceName);
            putValue("uid", userId);
            putValue("uname", userName);
            putValue("subuid", subUserId);
            putValue("subuname", subUserName);
            putValue("atype", authType);
            putValue("aoption", authOption);
            putValue("avalue", authValue);
            putValue("subvalue", subValue);
        } catch (JSONException e) {
            WpLogger.logDebugWithThrowable(TAG, e.getMessage(), e);
        }
    }
}
