/*
 * Value object that pairs an int key with an Executor. Identity is the key alone: equals and
 * hashCode ignore the executor, so two instances with the same key and different executors are
 * equal.
 */
package unnamed;

import androidx.annotation.RecentlyNullable;

import com.google.android.gms.common.internal.Objects;

import java.util.concurrent.Executor;

public class ExecutorKey {
    public final int key;
    public final Executor executor;

    /**
     * The token argument is not stored.
     */
    public ExecutorKey(int key, Executor executor, ExecutorKeyToken token) {
        this.key = key;
        this.executor = executor;
    }

    @RecentlyNullable
    public final Executor getExecutor() {
        return executor;
    }

    public final int getKey() {
        return key;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(key);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof ExecutorKey)) return false;
        ExecutorKey that = (ExecutorKey) other;
        return this.key == that.key;
    }

    public static class Builder {
        public Executor executor;
        /**
         * A Builder that is never changed yields key 0 and a null executor.
         */
        public int key = 0;

        public ExecutorKey build() {
            return new ExecutorKey(key, executor, null);
        }
    }
}
