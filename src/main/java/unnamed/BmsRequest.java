/*
 * Describes a GET call with an empty body for the remote-service layer. The query string given to
 * the constructor becomes the API path. Success and error replies both become a BmsResponse that
 * carries the status code, the body and the bin type fixed at construction.
 */
package unnamed;

import com.samsung.android.spaycf.remoteservice.RemoteService;
import com.samsung.android.spaycf.remoteservice.Request;

public class BmsRequest extends Request<String, String, BmsResponse, BmsRequest> {
    public static final String TAG = "lr";

    public final String apiPath;
    public final BmsBinTypes.BinType bmsType;

    public BmsRequest(BmsBinTypes path, String query, BmsBinTypes.BinType type) {
        super(path, RemoteService.Http.Method.GET, "");
        apiPath = query;
        bmsType = type;
    }

    @Override
    public BmsResponse processResponse(int responseCode, String responseBody) {
        SpayLog.verbose(TAG, "processResponse. statusCode [" + responseCode + "] bmsType [" + bmsType + "] response [" + responseBody + "]");
        return new BmsResponse(responseCode, responseBody, bmsType);
    }

    @Override
    public BmsResponse processErrorResponse(int responseCode, String responseBody) {
        return new BmsResponse(responseCode, responseBody, bmsType);
    }

    @Override
    public String getApiPath() {
        return apiPath;
    }

    @Override
    public String getRequestType() {
        return TAG;
    }
}
