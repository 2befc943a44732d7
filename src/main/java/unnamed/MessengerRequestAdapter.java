/*
 * Turns a Messenger-based request into a blocking call. sendRequest gives the request manager a
 * Messenger whose handler runs on one shared background thread, then blocks the caller until that
 * handler has stored the reply. Because replies arrive on that background looper, sendRequest must
 * not be called from that same thread or it would wait forever.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import lombok.SneakyThrows;

public class MessengerRequestAdapter {
    /**
     * Started once in the static block and shared by every request; its looper runs every
     * ResponseHandler.
     */
    public static final HandlerThread handlerThread = new HandlerThread("CIFRequestManagerAdapter-Thread");

    static {
        handlerThread.start();
    }

    public MessengerRequestAdapter() {
    }

    public Message sendRequest(int requestType, ValueProvider2<HttpRequest> requestProvider) {
        // A new handler per request keeps replies of concurrent calls apart.
        ResponseHandler handler = new ResponseHandler(handlerThread.getLooper());
        CifRequestManager.getInstance().requestInit(requestType, new Messenger(handler), requestProvider, null);
        return handler.awaitMessage();
    }

    public static final class ResponseHandler extends Handler {
        public final Object lock = new Object();
        public Message message;
        public boolean ready = false;

        public ResponseHandler(Looper looper) {
            super(looper);
        }

        // Blocks until handleMessage has stored a copy of the response.
        @SneakyThrows
        public Message awaitMessage() {
            synchronized (lock) {
                // Looping on the flag guards against spurious wakeups and returns at once if the
                // reply came before the wait.
                while (!ready) {
                    lock.wait();
                }
                return message;
            }
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // The looper recycles the incoming Message after dispatch, so a copy is kept for the
            // waiting caller.
            this.message = Message.obtain();
            this.message.copyFrom(message);
            // The flag is set and waiters notified under the lock, which publishes the stored
            // message to awaitMessage.
            synchronized (lock) {
                ready = true;
                lock.notifyAll();
            }
        }
    }
}
