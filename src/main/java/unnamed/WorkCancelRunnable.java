/*
 * Cancels WorkManager work either by id or by name, as a Runnable whose outcome is recorded in
 * operationState. Each factory's execute marks the chosen work and all its dependents cancelled
 * inside one database transaction. It also stops the work in the processor and each scheduler,
 * then reschedules eligible work (always after a cancel by id, and only on request after a cancel
 * by name). run turns anything execute throws into a Failure result instead of letting it escape.
 */
package unnamed;

import androidx.work.impl.WorkDatabase;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.UUID;

public abstract class WorkCancelRunnable implements Runnable {
    /**
     * Completed only by run, so waiters on getFuture see a result once execute returns or throws.
     */
    public final OperationFuture operationState = new OperationFuture();

    public WorkOperationResult getFuture() {
        return this.operationState;
    }

    public static WorkCancelRunnable forId(final UUID id, final WorkManagerImpl workManagerImpl) {
        return new WorkCancelRunnable() {
            @Override
            public void execute() {
                WorkDatabase missing = workManagerImpl.getWorkDatabase();
                // endTransaction in the finally block rolls back any state changes unless
                // setTransactionSuccessful was reached.
                missing.beginTransaction();
                try {
                    cancelWork(workManagerImpl, id.toString());
                    missing.setTransactionSuccessful();
                } finally {
                    missing.endTransaction();
                }
                tryRescheduleWork(workManagerImpl);
            }
        };
    }

    public static WorkCancelRunnable forName(final String workSpecName, final WorkManagerImpl workManagerImpl, boolean reschedule) {
        return new WorkCancelRunnable() {
            @Override
            public void execute() {
                WorkDatabase missing = workManagerImpl.getWorkDatabase();
                missing.beginTransaction();
                try {
                    // Every work id stored under the name is cancelled; with no matches the
                    // transaction still commits without changes.
                    Iterator<String> it = missing.workSpecDao().getWorkSpecIdsByName(workSpecName).iterator();
                    while (it.hasNext()) {
                        cancelWork(workManagerImpl, it.next());
                    }
                    missing.setTransactionSuccessful();
                } finally {
                    missing.endTransaction();
                }
                if (reschedule) {
                    tryRescheduleWork(workManagerImpl);
                }
            }
        };
    }

    public void cancelWork(WorkManagerImpl workManagerImpl, String workSpecId) {
        // Database states are updated first, then running work is stopped, then each scheduler
        // drops it.
        cancelWorkRecursive(workManagerImpl.getWorkDatabase(), workSpecId);
        workManagerImpl.getProcessor().stopWork(workSpecId);
        Iterator<Scheduler2> it = workManagerImpl.getSchedulers().iterator();
        while (it.hasNext()) {
            it.next().cancel(workSpecId);
        }
    }

    @Override
    public void run() {
        try {
            execute();
            this.operationState.set(WorkOperationResult.SUCCESS);
        } catch (Throwable e) {
            this.operationState.set(new WorkOperationResult.Outcome.Failure(e));
        }
    }

    public final void cancelWorkRecursive(WorkDatabase workDatabase, String workSpecId) {
        WorkSpecStore workSpecDao = workDatabase.workSpecDao();
        WorkDependencyStore dependencyDao = workDatabase.dependencyDao();
        LinkedList linkedList = new LinkedList();
        linkedList.add(workSpecId);
        // Walk the dependents breadth-first, cancelling every work that hasn't finished
        while (!linkedList.isEmpty()) {
            String currentId = (String) linkedList.remove();
            WorkInfo.State state = workSpecDao.getState(currentId);
            // Finished work keeps its state, but its dependents are still walked. For example, if
            // A succeeded and B depends on A, A stays SUCCEEDED and B becomes CANCELLED.
            if (!(state == WorkInfo.State.SUCCEEDED || state == WorkInfo.State.FAILED)) {
                workSpecDao.setState(WorkInfo.State.CANCELLED, currentId);
            }
            linkedList.addAll(dependencyDao.getDependentIds(currentId));
        }
    }

    public void tryRescheduleWork(WorkManagerImpl workManagerImpl) {
        // Hands the configuration, database and schedulers to WorkSchedulerUtils so that remaining
        // eligible work is scheduled again.
        WorkSchedulerUtils.rescheduleEligibleWork(workManagerImpl.getConfiguration(), workManagerImpl.getWorkDatabase(), workManagerImpl.getSchedulers());
    }

    public abstract void execute();
}
