/*
 * Supplies ParcelFileDescriptors for content URIs to ContentUriFetcher. It opens the URI for
 * reading, reports ParcelFileDescriptor as its data type, and closes descriptors when asked.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileDescriptorLoader extends ContentUriFetcher<ParcelFileDescriptor> {

    public FileDescriptorLoader(ContentResolver contentResolver, Uri uri) {
        super(contentResolver, uri);
    }

    @Override
    public ParcelFileDescriptor fetch(Uri uri, ContentResolver contentResolver) throws FileNotFoundException {
        // "r" opens the URI read-only. A null descriptor from the resolver becomes a
        // FileNotFoundException naming the URI, so callers see a single failure type.
        AssetFileDescriptor descriptor = contentResolver.openAssetFileDescriptor(uri, "r");
        if (descriptor != null) {
            return descriptor.getParcelFileDescriptor();
        }
        throw new FileNotFoundException("FileDescriptor is null for: " + uri);
    }

    @Override
    public Class<ParcelFileDescriptor> getDataClass() {
        return ParcelFileDescriptor.class;
    }

    @Override
    public void close(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        parcelFileDescriptor.close();
    }
}
