package unnamed;

import android.util.Log;

import java.io.Writer;

/**
 * A Writer that buffers the characters written to it and sends each completed line to
 * {@link Log#d(String, String)} under the given tag. The buffer is also written out on
 * {@link #flush()} and {@link #close()}.
 */
public final class LogWriter extends Writer {
    /**
     * Built iteratively. When we meet a line-break {@code \n} its content is flushed to {@link
     * Log#d(String, String)} and then buffer is cleared.
     */
    public StringBuilder buffer = new StringBuilder(128);

    /** Logging tag. */
    public final String tag;

    /**
     * Initializes this writer.
     */
    public LogWriter(String tag) {
        this.tag = tag;
    }

    /**
     * Writes the {@code buffer} to {@link Log} as a single entry if it is not empty, and then clears the
     * buffer.
     */
    public final void flushBuffer() {
        final int length = buffer.length();
        if (length > 0) {
            final String stuff = buffer.toString();
            Log.d(tag, stuff);
            // Clearing in place keeps the builder's capacity for the next line.
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void write(char[] arr, int from, int count) {
        for (int i = 0; i < count; i++) {
            final char chr = arr[from + i];
            // The newline itself is never logged. Consecutive newlines log nothing, since
            // flushBuffer skips an empty buffer. A '\r' stays in the text.
            if (chr == '\n') {
                flushBuffer();
            } else {
                buffer.append(chr);
            }
        }
    }

    @Override
    public void close() {
        // Close only flushes, so the writer still works afterwards.
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }
}
