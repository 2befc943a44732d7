package unnamed;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * Receives the answer to a server request and hands it to callback as a ResultInfo, tagged with
 * the request code and the caller's extra object. Subclasses decide how an answer and an error
 * are read.
 */
public abstract class ResponseListener implements Response.Listener<Object>, Response.ErrorListener {
    public final int requestCode;
    public final ResponseCallback2 callback;
    public final Object extra;

    public ResponseListener(int requestCode, ResponseCallback2 callback, Object extra) {
        this.requestCode = requestCode;
        this.callback = callback;
        this.extra = extra;
    }

    /**
     * The body of an answer as text in the charset its headers name; null without an answer.
     */
    public String getResponseBody(NetworkResponse response) {
        if (response == null || response.data == null) {
            return null;
        }
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }
}
