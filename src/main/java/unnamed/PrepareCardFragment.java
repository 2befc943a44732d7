/*
 * Despite the fragment name, this is a repository that wraps a card task for one aid in a Single.
 * Each subscription calls the inherited cancel(), runs CardTasks.run with the emitter, and passes
 * a success or an error to onResult or onFailure.
 */
package unnamed;

import android.content.Context;

public class PrepareCardFragment extends BaseRepository {
    public static final String TAG = "e31";

    public PrepareCardFragment() {
        super(TAG);
    }

    public static PrepareCardFragment newInstance() {
        return new PrepareCardFragment();
    }

    public Single<String> getSingle(Context context, String aid) {
        return Single
                .<String>create(emitter -> runInBackground(context, aid, emitter))
                .doOnSubscribe(this::cancelTask)
                .doOnSuccess(this::onResult)
                .doOnError(this::onFailure);
    }

    private void cancelTask(Disposable disposable) {
        cancel();
    }

    public static void runInBackground(Context context, String aid, ResultEmitter emitter) {
       CardTasks.run(context, aid, emitter);
    }
}
