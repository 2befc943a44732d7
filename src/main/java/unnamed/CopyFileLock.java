/*
 * Guards a named lock file, first among threads in this JVM through a ReentrantLock shared by
 * every instance with the same absolute lock-file path, then, when processLock is set, across
 * processes through an exclusive FileChannel lock on that file. lock2 takes the thread lock before
 * the file lock, and unlock closes the channel, which drops the file lock, before releasing the
 * thread lock.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CopyFileLock {

    /**
     * Maps a lock-file path to its lock; access is guarded by synchronizing on the map itself, and
     * entries are never removed.
     */
    public static final Map<String, Lock> LOCKS = new HashMap<>();

    public final Lock threadLock;

    public final File lockFile;

    public final boolean processLock;

    public FileChannel channel;

    public CopyFileLock(final String fileName, final File rootDir, final boolean processLock) {
        // For example, fileName "cache" with rootDir /tmp gives /tmp/cache.lck.
        this.lockFile = new File(rootDir, fileName + ".lck");
        this.threadLock = getThreadLock(this.lockFile.getAbsolutePath());
        this.processLock = processLock;
    }

    public static Lock getThreadLock(final String name) {
        synchronized (LOCKS) {
            Lock lock = LOCKS.get(name);
            if (lock == null) {
                lock = new ReentrantLock();
                LOCKS.put(name, lock);
            }
            return lock;
        }
    }

    public void lock2() {
        this.threadLock.lock();

        if (this.processLock) {
            final FileOutputStream outputStream;

            try {
                outputStream = new FileOutputStream(this.lockFile);

                this.channel = outputStream.getChannel();

                this.channel.lock();
            } catch (final IOException e) {
                // Releasing the thread lock here means a failed lock2 does not leave the thread
                // lock held.
                this.threadLock.unlock();
                throw new IllegalStateException("Unable to grab copy lock.", e);
            }
        }
    }

    public void unlock() {
        if (this.channel != null) {
            try {
                this.channel.close();
            } catch (final IOException e) {
                // Do Nothing
            }
        }

        this.threadLock.unlock();
    }
}
