// Stand-in for the VAS log SDK's HttpQueueManager (outside code that no registry serves; the SDK's other parts are in src/main/java).
package com.samsung.android.sdk.vas.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * The one Volley queue the log requests go through. A test device configures another log server
 * through the app's configuration provider ("&lt;package&gt;.conf", key "base_uri", answered as
 * its type): the requests then go to that server, with their paths kept.
 */
public class HttpQueueManager {
    private static final String TAG = "VasHttpQueue";
    private static HttpQueueManager sInstance;
    private final RequestQueue mRequestQueue;

    private HttpQueueManager(Context context) {
        final Context appContext = context.getApplicationContext();
        BaseHttpStack stack = new HurlStack(url -> rewrite(appContext, url));
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(appContext.getCacheDir(), "vas_log")),
                new BasicNetwork(stack));
        mRequestQueue.start();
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

    private static String rewrite(Context context, String url) {
        String configured = null;
        try {
            configured = context.getContentResolver().getType(
                    Uri.parse("content://" + context.getPackageName() + ".conf/base_uri"));
        } catch (Exception e) {
            Log.d(TAG, "no configured server. " + e);
        }
        if (TextUtils.isEmpty(configured)) {
            return url;
        }
        if (!configured.contains("://")) {
            configured = "https://" + configured;
        }
        Uri base = Uri.parse(configured);
        Uri target = Uri.parse(url);
        return target.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }
}
