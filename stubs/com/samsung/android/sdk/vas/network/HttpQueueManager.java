// Stand-in for the VAS log SDK's HttpQueueManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The one Volley queue the log requests go through.
 */
public class HttpQueueManager {
    private static HttpQueueManager sInstance;
    private final RequestQueue mRequestQueue;

    private HttpQueueManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized HttpQueueManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HttpQueueManager(context);
        }
        return sInstance;
    }

    public <T> void addToRequeustQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
