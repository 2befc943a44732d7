/*
 * Runs Wear OS data layer queries for the watch side and wraps each pending answer in a NodeTask.
 * The manager holds only a context: every call gets a fresh Wearable client from it, and
 * getInstance and getNodeClient each build a new manager, so instances share no state.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wearable.CapabilityInfo;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.Map;

/**
 * The watch's link to the phone through the Wear OS data layer: the connected nodes and the
 * capabilities the phone advertises.
 */
public class NodeClientManager {
    public final Context mContext;

    public NodeClientManager(Context context) {
        // The application context is preferred so that a manager kept around does not hold an
        // Activity; the given context is used only when getApplicationContext returns null.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static NodeClientManager getInstance(Context context) {
        return new NodeClientManager(context);
    }

    public static NodeClientManager getNodeClient(Context context) {
        return getInstance(context);
    }

    public NodeTask<List<Node>> getConnectedNodes() {
        return new NodeTask<List<Node>>(Wearable.getNodeClient(mContext).getConnectedNodes());
    }

    /** The versions of capability name the phone advertises (filter: CapabilityClient.FILTER_*). */
    public NodeTask<CapabilityResult> requestCapability(final String name, int filter) {
        // All capabilities are fetched with the filter; name does not narrow the request and only
        // labels the result built below.
        Task<Map<String, CapabilityInfo>> all = Wearable.getCapabilityClient(mContext).getAllCapabilities(filter);
        return new NodeTask<CapabilityResult>(all.continueWith(new Continuation<Map<String, CapabilityInfo>, CapabilityResult>() {
            @Override
            public CapabilityResult then(Task<Map<String, CapabilityInfo>> task) throws Exception {
                // getResult(Exception.class) rethrows the fetch's failure, so the continued task
                // fails too and the failure listeners of the returned NodeTask run instead of the
                // success ones.
                return new CapabilityResult(name, task.getResult(Exception.class));
            }
        }));
    }
}
