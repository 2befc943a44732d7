package unnamed;

import androidx.lifecycle.n;

public class ToggleViewModel extends n {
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
}
