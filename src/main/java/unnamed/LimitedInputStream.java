/*
 * Wraps a stream so that after mark it never hands out more bytes than the mark's read limit.
 * Integer.MIN_VALUE in limit means no limit; mark sets the limit and reset clears it. Every read
 * and skip first clamps the request through clampToLimit and then lowers the limit by the amount
 * actually consumed. For example, after mark(10) and a 4-byte read, the limit is 6, so read(b, 0,
 * 100) asks the wrapped stream for at most 6 bytes.
 */
package unnamed;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends FilterInputStream {

    public int limit = Integer.MIN_VALUE;

    public LimitedInputStream(InputStream wrapped) {
        super(wrapped);
    }

    @Override
    public int available() throws IOException {
        if (limit == Integer.MIN_VALUE) {
            return super.available();
        } else {
            return Math.min(limit, super.available());
        }
    }

    public final void decrementLimit(long amount) {
        // A count of -1 is the end-of-stream result of read and must not change the limit.
        if (limit != Integer.MIN_VALUE && amount != -1) {
            limit -= amount;
        }
    }

    @Override
    public synchronized void mark(int readlimit) {
        super.mark(readlimit);
        // Stores the read limit so that later reads stop at the point where reset could still
        // return to the mark.
        limit = readlimit;
    }

    @Override
    public int read() throws IOException {
        if (clampToLimit(1) == -1) {
            return -1;
        }
        int result = super.read();
        decrementLimit(1);
        return result;
    }

    @Override
    public synchronized void reset() throws IOException {
        super.reset();
        // After reset no limit applies until the next mark.
        limit = Integer.MIN_VALUE;
    }

    @Override
    public long skip(long n) throws IOException {
        n = clampToLimit(n);
        // At an exhausted limit skip moves nothing and reports 0.
        if (n == -1) {
            return 0;
        }
        long skipAmount = super.skip(n);
        decrementLimit(skipAmount);
        return skipAmount;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        len = (int) clampToLimit(len);
        if (len == -1) {
            return -1;
        }
        int result = super.read(b, off, len);
        decrementLimit(result);
        return result;
    }

    /**
     * Returns -1 when the limit is used up, the limit itself when the request is larger, and the
     * request unchanged otherwise or when no limit is set.
     */
    public final long clampToLimit(long byteCount) {
        if (limit == 0) {
            return -1;
        } else if (limit != Integer.MIN_VALUE && byteCount > limit) {
            return limit;
        }
        return byteCount;
    }
}
