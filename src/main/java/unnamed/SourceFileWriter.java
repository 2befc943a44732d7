/*
 * Copies an Okio source fully into a file and returns the file, or logs and returns null on
 * IOException.
 */
package unnamed;

import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class SourceFileWriter {
    public static File writeSourceToFile(BufferedSource source, File file) {
        // Closing the sink flushes it; the source stays open for the caller.
        try (BufferedSink fileSink = Okio.buffer(Okio.sink(file))) {
            fileSink.writeAll(source);
            return file;
        } catch (IOException e) {
            Logger3.logError(e, "fillFileIn");
            return null;
        }
    }
}
