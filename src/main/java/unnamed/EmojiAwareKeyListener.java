/*
 * Wraps another KeyListener and passes every call through to it, except that key-down events go
 * first to EmojiCompat, which may consume them; only key-downs it does not consume reach the
 * delegate.
 */
package unnamed;

import android.text.Editable;
import android.text.method.KeyListener;
import android.view.KeyEvent;
import android.view.View;

import androidx.emoji2.text.EmojiCompat;

public final class EmojiAwareKeyListener implements KeyListener {
    public final KeyListener delegate;
    public final KeyFilter keyFilter;

    public EmojiAwareKeyListener(KeyListener delegate, KeyFilter keyFilter) {
        this.delegate = delegate;
        this.keyFilter = keyFilter;
    }

    public EmojiAwareKeyListener(KeyListener delegate) {
        this(delegate, new KeyFilter());
    }

    @Override
    public void clearMetaKeyState(View view, Editable content, int states) {
        delegate.clearMetaKeyState(view, content, states);
    }

    @Override
    public int getInputType() {
        return delegate.getInputType();
    }

    @Override
    public boolean onKeyDown(View view, Editable text, int keyCode, KeyEvent event) {
        // The || short-circuits: when the filter returns true the delegate never sees the event,
        // so the two never both act on one key press.
        return keyFilter.handleKeyDown(text, keyCode, event)
                || delegate.onKeyDown(view, text, keyCode, event);
    }

    @Override
    public boolean onKeyOther(View view, Editable text, KeyEvent event) {
        return delegate.onKeyOther(view, text, event);
    }

    @Override
    public boolean onKeyUp(View view, Editable text, int keyCode, KeyEvent event) {
        return delegate.onKeyUp(view, text, keyCode, event);
    }

    /**
     * Thin wrapper around the static EmojiCompat call; the two-argument constructor lets a
     * different filter be supplied.
     */
    public static class KeyFilter {
        public boolean handleKeyDown(Editable editable, int keyCode, KeyEvent event) {
            return EmojiCompat.handleOnKeyDown(editable, keyCode, event);
        }
    }
}
