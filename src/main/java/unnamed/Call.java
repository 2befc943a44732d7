/*
 * Declares a cloneable, cancellable call that runs synchronously through execute or asynchronously
 * through a Callback, and exposes its okhttp3 Request.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Request;

public interface Call<T> extends Cloneable {
    void cancel();

    Call<T> clone();

    Notification2<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isCanceled();

    Request request();
}
