/*
 * A model loader that turns media-store content Uris into Files by reading the file path the
 * content provider stores for them. handles decides which Uris this loader accepts, and
 * buildLoadData keys the request on the Uri and hands the lookup to MediaStorePathFetcher. The
 * fetcher queries the "_data" column, takes the first row, and reports either a File for that path
 * or a FileNotFoundException through the callback. The factory creates a new loader with its
 * context each time build is called.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriToFileLoader implements ModelLoader<Uri, File> {
    public final Context context;

    public UriToFileLoader(Context context) {
        this.context = context;
    }

    @Override
    public LoadData<File> buildLoadData(Uri model, int width, int height,
            Options options) {
        // Width, height and options are not used, because the result is a path and not a decoded
        // image.
        return new LoadData<>(new ModelKey(model), new MediaStorePathFetcher(context, model));
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUris.isMediaStoreUri(uri);
    }

    /**
     * Looks up the file path stored in the "_data" column for a content Uri.
     */
    public static class MediaStorePathFetcher implements DataFetcher<File> {
        public static final String[] PROJECTION = {"_data"};
        public final Context context;
        public final Uri uri;

        public MediaStorePathFetcher(Context context, Uri uri) {
            this.context = context;
            this.uri = uri;
        }

        @Override
        public void loadData(Priority priority, FetcherCallback<? super File> callback) {
            // The query runs synchronously on the caller's thread, and a null cursor is treated
            // like a missing path.
            Cursor cursor = context.getContentResolver().query(uri, PROJECTION, null /*selection*/,
                    null /*selectionArgs*/, null /*sortOrder*/);
            String path = null;
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                    }
                } finally {
                    // Closing in finally releases the cursor even when getColumnIndexOrThrow
                    // throws for a provider without that column.
                    cursor.close();
                }
            }
            // An empty cursor, a null value and an empty string all end in onLoadFailed, so
            // onDataReady only ever gets a non-empty path.
            if (TextUtils.isEmpty(path)) {
                callback.onLoadFailed(new FileNotFoundException("Failed to find file path for: " + uri));
            } else {
                callback.onDataReady(new File(path));
            }
        }

        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
            // Nothing to do.
        }

        @Override
        public Class<File> getDataClass() {
            return File.class;
        }

        @Override
        public DataSource2 getDataSource() {
            return DataSource2.LOCAL;
        }
    }

    /** Factory for loading {@link File File}s from {@link Uri Uri}s. */
    public static final class UriToFileLoaderFactory implements ModelLoaderFactory<Uri,
            File> {
        public final Context context;

        public UriToFileLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, File> build(ModelLoaderRegistry2 multiFactory) {
            return new UriToFileLoader(context);
        }
    }
}
