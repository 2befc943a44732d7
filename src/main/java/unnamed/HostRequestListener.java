package unnamed;

/**
 * Answer of a request to the watch manager (host manager) or the watch: the result on success,
 * or an error code with whatever came along with it.
 */
public interface HostRequestListener {
    void onComplete(Object result);

    void onFailed(String errorCode, Object extra);
}
