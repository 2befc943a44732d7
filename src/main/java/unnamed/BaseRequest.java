package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An analytics record (stats payload or service request) for the {@link AnalyticsTracker}: what
 * kind it is (type, service name, service type, set by the subclass), the phone and app it comes
 * from, and the subclass's parameters. BmsResponse keeps a server's answer in it instead.
 */
public class BaseRequest<T> {
    private static final String TAG = "BaseRequest";

    public final Context context;
    public final JSONObject params = new JSONObject();

    // A server's answer kept as a record (BmsResponse): its body and HTTP status
    public T result;
    public int statusCode;

    public BaseRequest(Context context) {
        this.context = context;
    }

    public BaseRequest(Context context, T result, int statusCode) {
        this(context);
        this.result = result;
        this.statusCode = statusCode;
    }

    public T getResult() {
        return result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** Kind of stats payload, e.g. "appln"; "" when the record is a service request. */
    public String getType() {
        return "";
    }

    /** Service the request is about, e.g. "bankwit". */
    public String getServiceName() {
        return "";
    }

    public String getServiceType() {
        return "";
    }

    /** A null value is kept as JSON null, so the key is present. */
    public void putParam(String key, Object value) throws JSONException {
        params.put(key, value == null ? JSONObject.NULL : value);
    }

    public void putValue(String key, Object value) throws JSONException {
        putParam(key, value);
    }

    public void put(String key, Object value) throws JSONException {
        putParam(key, value);
    }

    private String getAppVersion() {
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public JSONObject toJson() {
        JSONObject root = new JSONObject();
        try {
            root.put("type", getType());
            root.put("svcname", getServiceName());
            root.put("svctype", getServiceType());
            root.put("model", Build.MODEL);
            root.put("appver", getAppVersion());
            root.put("params", params);
        } catch (JSONException e) {
            WpLogger.logDebug(TAG, "toJson : " + e);
        }
        return root;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
