package unnamed;

import androidx.lifecycle.ViewModel;

public class ToggleViewModel extends ViewModel {
    public ToggleSource repository;

    public ToggleViewModel() {
        repository = Repositories.toggleSource();
    }

    /**
     * The second argument to load is always null; only extraParam comes from the caller.
     */
    public AsyncResult<Boolean> fetch(boolean extraParam) {
        return repository.load(extraParam, null);
    }

    /**
     * Syncs the transactions again from the server; forceRefresh ignores what is cached.
     */
    public AsyncResult<Boolean> refresh(boolean forceRefresh) {
        return repository.syncTransactions(forceRefresh, null);
    }
}
