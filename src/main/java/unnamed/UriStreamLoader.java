/*
 * Loader for video Uris that builds a load request fetching a video thumbnail as an InputStream.
 * buildLoadData returns null when the size or options do not qualify. Factory creates new
 * instances from its stored context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamLoader
        implements SourceLoader<Uri, InputStream> {
    public final Context context;

    public UriStreamLoader(Context context) {
        // Keeps the application context, so the loader does not hold on to a shorter-lived
        // context.
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaUriHelper.isVideoUri(uri);
    }

    @Override
    public SourceLoader.LoadRequest<InputStream> buildLoadData(Uri uri, int inWidth, int inHeight, LoadOptions options) {
        // Needs both a thumbnail-sized request and a target frame of exactly -1; a frame of 0 or
        // no frame option gives null.
        if (MediaUriHelper.isThumbnailSize(inWidth, inHeight) && this.isOriginalRequested(options)) {
            return new SourceLoader.LoadRequest<>(new CacheKey(uri), ThumbnailFetchers.forVideo(this.context, uri));
        }
        return null;
    }

    public final boolean isOriginalRequested(LoadOptions options) {
        Long frame = options.get(FrameOptions.TARGET_FRAME);
        return frame != null && frame == -1L;
    }

    public static class Factory
            implements SourceLoaderFactory<Uri, InputStream> {

        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public SourceLoader<Uri, InputStream> build(LoaderRegistry loaderRegistry) {
            return new UriStreamLoader(this.context);
        }
    }
}
