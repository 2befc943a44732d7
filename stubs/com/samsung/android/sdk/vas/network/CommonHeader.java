// Stand-in for the VAS log SDK's CommonHeader (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.network;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP headers of a log request.
 */
public class CommonHeader {
    private final Map<String, String> mHeader;

    private CommonHeader(Map<String, String> header) {
        mHeader = header;
    }

    public Map<String, String> getHeader() {
        return mHeader;
    }

    @Override
    public String toString() {
        return String.valueOf(mHeader);
    }

    public static class Builder {
        private final Map<String, String> mHeader = new HashMap<>();

        public Builder putCustomString(String name, String value) {
            if (name != null && value != null) {
                mHeader.put(name, value);
            }
            return this;
        }

        public CommonHeader build() {
            return new CommonHeader(new HashMap<>(mHeader));
        }
    }
}
