/*
 * ViewModel that returns the check repository's Single result directly, adding no processing of
 * its own.
 */
package unnamed;

import androidx.lifecycle.ViewModel;

public class CheckViewModel extends ViewModel {
    public CheckRepository repository = Repositories.getCheckRepository();

    public CheckViewModel() {
        super();
    }

    public Single<Boolean> check() {
        return repository.check();
    }
}
