package unnamed;

import java.io.InputStream;
import java.net.URL;

/**
 * A {@link ModelLoader} for {@link URL}s that wraps each URL in a {@link UrlCacheKey}
 * and delegates loading of the {@link InputStream} data.
 */
public class UrlModelLoader implements ModelLoader<URL, InputStream> {

    public final ModelLoader<UrlCacheKey, InputStream> delegate;

    public UrlModelLoader(
            ModelLoader<UrlCacheKey, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL model, int width, int height,
                                               Options options) {
        // Wrapping the URL in UrlCacheKey lets the delegate resolved for UrlCacheKey do the
        // loading, with the same size and options.
        return delegate.buildLoadData(new UrlCacheKey(model), width, height, options);
    }

    @Override
    public boolean handles(URL model) {
        // Every URL is accepted.
        return true;
    }

    public static class UrlLoaderFactory implements ModelLoaderFactory<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(ModelLoaderRegistry2 registry) {
            // Requires a UrlCacheKey-to-InputStream loader in the registry.
            return new UrlModelLoader(registry.build(UrlCacheKey.class, InputStream.class));
        }
    }
}
