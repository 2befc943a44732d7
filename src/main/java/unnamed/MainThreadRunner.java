/*
 * Recycles Resource objects either at once or by posting them to the main looper, where
 * MessageCallback recycles messages whose what is 1.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainThreadRunner {
  public final Handler handler = new Handler(Looper.getMainLooper(), new MessageCallback());

  public boolean running;

  public static final class MessageCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1) {
        ((Resource) msg.obj).recycle();
        return true;
      }

      return false;
    }
  }

  public synchronized void post(Resource<?> resource, boolean notRecycled) {
    // running is true only during an inline recycle, so a reentrant post from inside recycle is
    // queued instead of recursing.
    if (this.running || notRecycled) {
      this.handler.obtainMessage(1, resource).sendToTarget();
    } else {
      this.running = true;
      resource.recycle();
      this.running = false;
    }
  }
}
