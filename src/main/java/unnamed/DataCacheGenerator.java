/*
 * Tries to load data from disk-cache files. For each source key in turn, it builds a DataCacheKey
 * with the helper's signature, looks up a cached file, and asks each model loader for that file to
 * produce a fetcher the helper can decode. sourceIdx, loaders and loaderIdx persist between calls,
 * so startNext resumes where the previous call stopped. The started fetcher reports back through
 * onDataReady or onLoadFailed, which forward to the generator callback with the source marked as
 * the data disk cache.
 */
package unnamed;

import java.io.File;
import java.util.List;

/**
 * 캐시 파일 로드 처리
 * Generates a series of {@link DataFetcher DataFetchers} using available cache files.
 */
public class DataCacheGenerator implements DataGenerator, DataFetcher.FetcherCallback<Object> {
    public final List<Key2> sourceKeys;
    public final DecodeHelper<?> helper;
    public final DataGenerator.GeneratorCallback callback;
    /**
     * Starts at -1 so that the first increment in startNext selects key 0.
     */
    public int sourceIdx = -1;
    public File cacheFile;
    public List<ModelLoader<File, ?>> loaders;
    public int loaderIdx;
    public volatile ModelLoader.LoadData<?> loadData;
    public Key2 currentKey;

    public DataCacheGenerator(DecodeHelper<?> helper, DataGenerator.GeneratorCallback callback) {
        this(helper.getCacheKeys(), helper, callback);
    }

    public DataCacheGenerator(List<Key2> cacheKeys, DecodeHelper<?> helper,
                              DataGenerator.GeneratorCallback callback) {
        this.sourceKeys = cacheKeys;
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        Trace.beginSection("DataCacheGenerator.startNext");
        try {
            // Moves to the next source key while no loaders are known or every loader for the
            // current file is used up. A key with no cached file leaves loaders unchanged, so the
            // loop keeps going.
            while (loaders == null || !hasNextLoader()) {
                sourceIdx++;
                if (sourceIdx >= sourceKeys.size()) {
                    return false;
                }

                Key2 sourceId = sourceKeys.get(sourceIdx);
                Key2 originalKey = new DataCacheKey(sourceId, helper.getSignature());
                cacheFile = helper.getDiskCache().get(originalKey);

                if (cacheFile != null) {
                    this.currentKey = sourceId;
                    loaders = helper.getModelLoaders(cacheFile);
                    loaderIdx = 0;
                }
            }

            loadData = null;
            boolean started = false;
            while (!started && hasNextLoader()) {
                //noinspection unchecked
                ModelLoader<File, ?> modelLoader = loaders.get(loaderIdx++);
                loadData = modelLoader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(),
                        helper.getOptions());
                // A loader counts only if it returns load data whose data class has a decode path;
                // otherwise the next loader is tried, and false is returned once this file's
                // loaders run out.
                if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                    started = true;
                    loadData.fetcher.loadData(helper.getPriority(), this);
                }
            }
            return started;
        } finally {
            Trace.endSection();
        }
    }

    public final boolean hasNextLoader() {
        return loaderIdx < loaders.size();
    }

    @Override
    public void cancel() {
        // Reads the volatile field once into a local, so the null check and the cancel act on the
        // same value.
        ModelLoader.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        callback.onDataFetcherReady(currentKey, data, loadData.fetcher, DataSource2.DATA_DISK_CACHE, currentKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        callback.onDataFetcherFailed(currentKey, e, loadData.fetcher, DataSource2.DATA_DISK_CACHE);
    }
}
