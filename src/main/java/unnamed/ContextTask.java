package unnamed;

import android.app.Application;

/**
 * A task that (re)attaches the application to AppContextHolder. The Application runs it at
 * construction and registers it, so it runs again whenever the holder re-initializes.
 */
public abstract class ContextTask implements Runnable {

    @Override
    public abstract void run();

    public void attachApplication(Application application) {
        AppContextHolder.setContext(application);
    }
}
