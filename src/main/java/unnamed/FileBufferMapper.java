/*
 * Maps the whole content behind a Uri into memory, read-only. It opens a descriptor through the
 * ContentResolver in read mode with the given cancellation signal, maps the channel from 0 to its
 * size, then closes the stream and descriptor. It returns null when the resolver gives no
 * descriptor or an IOException occurs.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileBufferMapper {
    public static ByteBuffer mapUriToBuffer(Context context, CancellationSignal cancellationSignal, Uri uri) {
        ContentResolver contentResolver = context.getContentResolver();
        try {
            ParcelFileDescriptor openFileDescriptor = ContentResolverHelper.openFileDescriptor(contentResolver, uri, "r", cancellationSignal);
            if (openFileDescriptor == null) {
                if (openFileDescriptor != null) {
                    openFileDescriptor.close();
                }
                return null;
            }
            MappedByteBuffer map;
            try {
                FileInputStream fileInputStream = new FileInputStream(openFileDescriptor.getFileDescriptor());
                try {
                    FileChannel channel = fileInputStream.getChannel();
                    // Per FileChannel.map, the mapping stays valid after the stream and descriptor
                    // below are closed.
                    map = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                } catch (Throwable th) {
                    try {
                        fileInputStream.close();
                    } catch (Throwable th1) {
                        th.addSuppressed(th1);
                    }
                    throw th;
                }
                fileInputStream.close();
            } catch (Throwable th2) {
                try {
                    openFileDescriptor.close();
                } catch (Throwable th3) {
                    th2.addSuppressed(th3);
                }
                throw th2;
            }
            openFileDescriptor.close();
            return map;
        } catch (IOException e3) {
            return null;
        }
    }

    /**
     * Thin static wrapper that passes the arguments to ContentResolver.openFileDescriptor.
     */
    public static class ContentResolverHelper {
        public static ParcelFileDescriptor openFileDescriptor(ContentResolver contentResolver, Uri uri, String mode, CancellationSignal cancellationSignal) throws FileNotFoundException {
            return contentResolver.openFileDescriptor(uri, mode, cancellationSignal);
        }
    }
}
