package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;

/**
 * HttpRequest method class for getting Http status code
 * in this class, result string is set
 *             result String :  "htstcode" + statusCode
 */

public class StatusCodeRequest extends HttpRequest {


    public StatusCodeRequest(int method ,String token, ResponseListener listener, boolean shouldCache) {
        super(method, token, listener, shouldCache);
    }

    /**
     * Parses the raw network response. When the parent parsing succeeds
     * without a result, the HTTP status code is returned as the result.
     *
     * @param response Response from the network
     * @return The parsed response
     */
    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {

        Response<String> resp = super.parseNetworkResponse(response);

        // A successful parse with no result becomes "htstcode" plus the status, so 204 gives
        // "htstcode204", and the cache entry is kept. Failures and non-null results pass through
        // unchanged.
        if(resp.isSuccess() && resp.result == null){
            String status =  "htstcode" + response.statusCode;
            return Response.success(status, resp.cacheEntry);
        }

        return resp;
    }

}
