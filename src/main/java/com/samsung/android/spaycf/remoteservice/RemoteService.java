package com.samsung.android.spaycf.remoteservice;

/**
 * A server the payment framework sends requests to.
 */
public interface RemoteService {
    /**
     * Scheme, host and port the request paths are appended to, e.g. "https://example.com".
     */
    String getBaseUrl();

    class Http {
        public enum Method {
            GET,
            POST,
            PUT,
            DELETE
        }
    }
}
