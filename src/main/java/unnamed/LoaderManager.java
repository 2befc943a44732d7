package unnamed;

import android.os.Bundle;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Manages loaders bound to a lifecycle owner and its view model store.
 */
public abstract class LoaderManager {
    /**
     * Callback interface for a client to interact with the manager.
     */
    public interface LoaderCallbacks<D> {
        /**
         * Invoked with the id and args to create the loader for that id.
         */
        Loader<D> onCreateLoader(int id, Bundle args);

        void onLoadFinished(Loader<D> loader, D data);

        void onLoaderReset(Loader<D> loader);
    }

    /**
     * The owner must provide both a lifecycle and a view model store; every call builds a new
     * LoaderManagerImpl over that store.
     */
    public static <T extends HasLifecycle & ViewModelStoreOwner>
    LoaderManager getInstance(T owner) {
        return new LoaderManagerImpl(owner, owner.getViewModelStore());
    }

    public abstract <D> Loader<D> c(int id, Bundle args,
                                    LoaderManager.LoaderCallbacks<D> callback);

    public abstract void d();

    /**
     * Print the LoaderManager's state into the given stream.
     *
     * @param prefix Text to print at the front of each line.
     * @param fd The raw file descriptor that the dump is being sent to.
     * @param writer A PrintWriter to which you can dump your state.
     * @param args additional arguments to the dump request.
     */
    @Deprecated
    public abstract void dump(String prefix, FileDescriptor fd,
                              PrintWriter writer, String[] args);
}
