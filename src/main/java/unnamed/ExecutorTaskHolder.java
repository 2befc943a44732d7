/*
 * Bundles an Executor with the Runnable it should run, both held in final fields set once by the
 * constructor.
 */
package unnamed;

import java.util.concurrent.Executor;

/**
 * 任务持有者，包含任务的执行器和具体执行逻辑
 */
public final class ExecutorTaskHolder {
    /**
     * 任务的执行器
     */
    public final Executor executor;

    /**
     * 任务的执行逻辑
     */
    public final Runnable task;

    public ExecutorTaskHolder(Executor executor, Runnable task, TaskPackageInfo pkgInfo) {
        this.executor = executor;
        this.task = task;
    }

}
