// Stand-in for the marketing push SDK's NetworkJSonRequest (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.smp.common.network;

import com.samsung.android.sdk.smp.common.exception.InternalException;

import org.json.JSONObject;

/**
 * A push server request whose body is a JSON object (none when getJsonRequestBody returns null).
 */
public abstract class NetworkJSonRequest extends NetworkRequest {

    public abstract JSONObject getJsonRequestBody() throws InternalException.InvalidDataException;

    @Override
    public String getRequestBody() throws InternalException.InvalidDataException {
        JSONObject body = getJsonRequestBody();
        return body != null ? body.toString() : null;
    }
}
