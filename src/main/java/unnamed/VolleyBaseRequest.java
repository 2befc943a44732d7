package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyLog;

import java.lang.ref.WeakReference;

/**
 * Custom Request
 */
abstract public class VolleyBaseRequest<T> extends Request<T> {
    private static final String PRETTY_FORMAT = "%s%s %s %s";
    private static final String MARK_CANCELED = "[X] ";
    private static final String MARK_ALIVE = "[ ] ";
    protected static final String URL_HIDDEN = "url-hidden";

    @Override
    public final String toString() {
        // Canceled requests are marked "[X] " and live ones "[ ] ", so the request state is
        // visible at the start of a log line.
        String boxPrefix = this.isCanceled() ? MARK_CANCELED : MARK_ALIVE;
        // The real URL is only printed when Volley debug logging is on; otherwise the fixed
        // placeholder appears instead.
        String url = VolleyLog.DEBUG ? this.getUrl() : URL_HIDDEN;
        // A tag of 255 prints as "0xff"; a negative tag prints as eight hex digits in two's
        // complement.
        String trafficStatsTag = "0x" + Integer.toHexString(this.getTrafficStatsTag());
        return String.format(PRETTY_FORMAT, boxPrefix, url, trafficStatsTag, this.getPriority());
    }

    /***
     * 생성자. 에러 리스너를 WeakReference로 감싼 뒤 상위 클래스에 넘겨준다.
     *
     * @param method http method (Request.Method 값)
     * @param url    주소
     * @param onErrorListener 에러 콜백
     */
    public VolleyBaseRequest(int method, String url, Response.ErrorListener onErrorListener) {
        // 파라미터로 주어지는 listener를 weakreference로 변경
        super(method, url, (new WeakReference<>(onErrorListener)).get());
    }

    /** Request.Method 값을 HTTP 메소드 이름으로 변환 (알 수 없는 값은 GET) */
    @SuppressWarnings({"SwitchStatementWithTooFewBranches", "SwitchStatementDensity"})
    public String getHttpMethodName(int method) {
        // The switch has no default, so any value not listed keeps this GET fallback.
        String methodName = "GET";
        switch (method) {
            case Method.GET:
                methodName = "GET";
                break;
            case Method.POST:
                methodName = "POST";
                break;
            case Method.PUT:
                methodName = "PUT";
                break;
            case Method.DELETE:
                methodName = "DELETE";
                break;
            case Method.PATCH:
                methodName = "PATCH";
        }
        return methodName;
    }

    /***
     * 재시도 정책을 설정한다.
     *
     * @param retryPolicy - 재시도 정책
     */
    public void applyRetryPolicy(RetryPolicy retryPolicy) {
        // The request returned by setRetryPolicy is discarded, so this call cannot be chained.
        super.setRetryPolicy(retryPolicy);
    }
}
