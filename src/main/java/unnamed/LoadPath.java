/*
 * Decodes one data type through an ordered list of DecodeStep paths into a transcoded result. load
 * borrows an error list from the pool, and loadWithExceptions tries each path in turn, stopping at
 * the first non-null result. If no path yields a result, an s61 carrying every collected error is
 * thrown.
 */
package unnamed;

import com.bumptech.glide.load.data.a;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadPath<Data, ResourceType, Transcode> {
    public final Class<Data> dataClass;
    public final List<? extends DecodeStep<Data, ResourceType, Transcode>> decodePaths;
    public final String failureMessage;
    public final PoolProvider<List<Throwable>> listPool;

    public LoadPath(Class<Data> dataClass, Class<ResourceType> resourceClass, Class<Transcode> transcodeClass, List<DecodeStep<Data, ResourceType, Transcode>> decodePaths, PoolProvider<List<Throwable>> listPool) {
        this.dataClass = dataClass;
        this.listPool = listPool;
        this.decodePaths = Preconditions2.checkNotEmpty(decodePaths);
        this.failureMessage = "Failed LoadPath{" + dataClass.getSimpleName() + "->" + resourceClass.getSimpleName() + "->" + transcodeClass.getSimpleName() + "}";
    }

    public a83<Transcode> load(a<Data> rewinder, yj2 options, int width, int height, DecodeStep.Callback<ResourceType> decodeCallback) throws s61 {
        // The pooled list is released in finally, so it goes back to the pool whether decoding
        // succeeds or throws.
        List<Throwable> throwables = Preconditions2.checkNotNull(this.listPool.acquire());
        try {
            return loadWithExceptions(rewinder, options, width, height, decodeCallback, throwables);
        } finally {
            this.listPool.release(throwables);
        }
    }

    public final a83<Transcode> loadWithExceptions(a<Data> rewinder, yj2 options, int width, int height, DecodeStep.Callback<ResourceType> decodeCallback, List<Throwable> exceptions) throws s61 {
        int size = this.decodePaths.size();
        a83<Transcode> result = null;
        for (int i = 0; i < size; i++) {
            DecodeStep<Data, ResourceType, Transcode> path = this.decodePaths.get(i);
            try {
                result = path.decode(rewinder, width, height, options, decodeCallback);
            } catch (s61 e) {
                // A failing path is recorded and the loop moves on to the next path. A path that
                // returns null without throwing adds nothing to the list.
                exceptions.add(e);
            }
            if (result != null) {
                break;
            }
        }
        if (result != null) {
            return result;
        }
        // The errors are copied into a new list because the pooled list is released and reused
        // once load returns. For example, if two paths both throw, the exception carries both
        // causes.
        throw new s61(this.failureMessage, new ArrayList(exceptions));
    }

    @Override
    public String toString() {
        return "LoadPath{decodePaths=" + Arrays.toString(this.decodePaths.toArray()) + '}';
    }
}
