/*
 * Model loader that turns a Uri into a load request whose data is fetched through a
 * ContentResolver. Each of the three nested factories serves both as the registry-facing
 * ModelLoaderFactory and as the FetcherFactory the loader delegates to. The data type produced, an
 * input stream or a parcel or asset file descriptor, therefore depends on which factory built the
 * loader.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class UriLoader<Data> implements ModelLoader<Uri, Data> {
    /**
     * The match is case-sensitive, and getScheme returns null for a relative Uri, which the set
     * does not contain, so such Uris are not handled.
     */
    public static final Set<String> SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet(Arrays.asList(new String[]{"file", "android.resource", "content"})));
    public final FetcherFactory<Data> dataFetcherFactory;

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<Uri, AssetFileDescriptor>, FetcherFactory<AssetFileDescriptor> {
        public final ContentResolver resolver;

        public AssetFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<AssetFileDescriptor> buildFetcher(Uri model) {
            return new AssetFileDescriptorFetcher(this.resolver, model);
        }

        @Override
        public ModelLoader<Uri, AssetFileDescriptor> build(ModelLoaderRegistry2 multiFactory) {
            // Passes itself in, so the loader's fetchers come from this factory's resolver.
            return new UriLoader(this);
        }
    }

    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<Uri, ParcelFileDescriptor>, FetcherFactory<ParcelFileDescriptor> {
        public final ContentResolver resolver;

        public ParcelFileDescriptorFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> buildFetcher(Uri model) {
            return new FileDescriptorLoader(this.resolver, model);
        }

        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(ModelLoaderRegistry2 multiFactory) {
            return new UriLoader(this);
        }
    }

    public interface FetcherFactory<Data> {
        DataFetcher<Data> buildFetcher(Uri uri);
    }

    public static class InputStreamFactory implements ModelLoaderFactory<Uri, InputStream>, FetcherFactory<InputStream> {
        public final ContentResolver resolver;

        public InputStreamFactory(ContentResolver resolver) {
            this.resolver = resolver;
        }

        @Override
        public DataFetcher<InputStream> buildFetcher(Uri model) {
            return new InputStreamFetcher(this.resolver, model);
        }

        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry2 multiFactory) {
            return new UriLoader(this);
        }
    }

    public UriLoader(FetcherFactory<Data> dataFetcherFactory) {
        this.dataFetcherFactory = dataFetcherFactory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        // Width, height and options are unused; the cache key wraps the Uri itself, so equal Uris
        // share a key whatever size is requested.
        return new LoadData(new ObjectKey(model), this.dataFetcherFactory.buildFetcher(model));
    }

    @Override
    public boolean handles(Uri uri) {
        return SUPPORTED_SCHEMES.contains(uri.getScheme());
    }
}
