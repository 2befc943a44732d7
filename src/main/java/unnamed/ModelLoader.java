/*
 * Declares a loader that says whether it handles a model and builds LoadData for it from a width,
 * a height and Options; LoadData keeps a source key, alternate keys and an oa0 for the data.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public interface ModelLoader<Model, Data> {
    boolean handles(Model model);

    LoadData<Data> buildLoadData(Model model, int width, int height, Options options);

    public static class LoadData<Data> {
        public final List<Key2> alternateKeys;
        public final oa0<Data> fetcher;
        public final Key2 sourceKey;

        public LoadData(Key2 key, List<Key2> alternateKeys,
                        oa0<Data> dataFetcher) {
            this.sourceKey = Preconditions2.checkNotNull(key);
            this.alternateKeys = Preconditions2.checkNotNull(alternateKeys);
            this.fetcher = Preconditions2.checkNotNull(dataFetcher);
        }

        /**
         * Uses an immutable empty list when there are no alternate keys.
         */
        public LoadData(Key2 key, oa0<Data> dataFetcher) {
            this(key, Collections.emptyList(), dataFetcher);
        }
    }
}
