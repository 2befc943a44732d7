package unnamed;

import android.view.View;

import kotlin.Unit;

/**
 * Click streams of views.
 */
public final class RxViewClicks {

    private RxViewClicks() {
    }

    /**
     * A stream that emits {@link Unit} for each click on view, from the main thread; disposing it
     * removes the click listener.
     */
    public static Observable2<Unit> clicks(View view) {
        return new ViewClickObservable(view);
    }
}
