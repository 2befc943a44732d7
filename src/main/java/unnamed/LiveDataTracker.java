/*
 * Creates LiveData that is bound to a database, a list of table names and a compute callable, and
 * keeps a set of LiveData instances that register through addObserver and removeObserver.
 */
package unnamed;

import androidx.lifecycle.LiveData;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.concurrent.Callable;

public class LiveDataTracker {
    public final RoomDatabaseBase database;
    /**
     * The set is backed by an IdentityHashMap, so membership is by reference. Two LiveData objects
     * that are equal() still count separately.
     */
    public final Set<LiveData> observers = Collections.newSetFromMap(new IdentityHashMap<LiveData, Boolean>());


    public LiveDataTracker(RoomDatabaseBase database) {
        this.database = database;
    }

    public <T> LiveData<T> createLiveData(String[] tableNames, boolean inTransaction, Callable<T> computeFunction) {
        // Each created TrackedLiveData gets this tracker, so it can add itself to or remove itself
        // from the observer set.
        return new TrackedLiveData<>(database, this, inTransaction, computeFunction, tableNames);
    }

    public void addObserver(LiveData observer) {
        observers.add(observer);
    }

    public void removeObserver(LiveData observer) {
        observers.remove(observer);
    }
}
