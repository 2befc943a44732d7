/*
 * Copies a readable channel into a file channel from position 0, syncs the content but not the
 * metadata with force(false), then closes both channels in finally, even on failure.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;

public class FileCopyUtil {
    @SuppressLint({"LambdaLast"})
    public static void copyChannel(ReadableByteChannel srcCh, FileChannel dstCh) throws IOException {
        try {
            dstCh.transferFrom(srcCh, 0, Long.MAX_VALUE);
            dstCh.force(false);
        } finally {
            srcCh.close();
            dstCh.close();
        }
    }
}
