/*
 * Relays a font request outcome to a callback on the Handler's thread. dispatchResult chooses the
 * success or failure path, and each notify method posts a Runnable, so the callback runs later on
 * that thread rather than inline.
 */
package unnamed;

import android.graphics.Typeface;
import android.os.Handler;

public class FontResultDispatcher {
  public final wv0.c callback;
  public final Handler handler;

  public FontResultDispatcher(wv0.c callback, Handler handler) {
    this.callback = callback;
    this.handler = handler;
  }

  /**
   * The reason is final so the posted Runnable can read it after this method has returned.
   */
  public final void notifyFailed(final int reason) {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        FontResultDispatcher.this.callback.a(reason);
      }
    });
  }

  public final void notifySuccess(final Typeface typeface) {
    this.handler.post(new Runnable() {
      @Override
      public void run() {
        FontResultDispatcher.this.callback.b(typeface);
      }
    });
  }

  public void dispatchResult(FontRequestHelper.FontResult result) {
    if (result.isSuccess()) {
      notifySuccess(result.typeface);
    } else {
      notifyFailed(result.failureReason);
    }
  }
}
