/*
 * Ties an EditText to an EmojiEditHelper made for it and forwards the enabled flag, key listener
 * wrapping and input connection creation to that helper. loadAttributes reads the enabled flag
 * from the view's styled attributes and applies it through setEnabled.
 */
package unnamed;

import android.content.res.TypedArray;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

public class EditTextKeyFilter {
    public final EditText editText;

    public final EmojiEditHelper delegate;

    public EditTextKeyFilter(EditText editText) {
        this.editText = editText;
        this.delegate = new EmojiEditHelper(editText, false);
    }

    public KeyListener filterKeyListener(KeyListener keyListener) {
        // NumberKeyListener instances pass through unchanged; any other listener is swapped for
        // the one the helper builds around it.
        return shouldWrapListener(keyListener) ? this.delegate.getKeyListener(keyListener) : keyListener;
    }

    public void loadAttributes(AttributeSet attributeSet, int i) {
        // i is passed as the default style attribute and 0 as the default style resource.
        TypedArray obtainStyledAttributes = this.editText.getContext().obtainStyledAttributes(attributeSet, LayoutAttrs.EDITOR_ATTRS, i, 0);
        boolean enabled;
        try {
            int attrIndex = LayoutAttrs.ENABLED;
            // When the attribute is absent from the layout and style, the filter stays enabled.
            enabled = obtainStyledAttributes.hasValue(attrIndex) ? obtainStyledAttributes.getBoolean(attrIndex, true) : true;
        } finally {
            // Recycling in finally returns the TypedArray even when reading it throws; setEnabled
            // runs only after the array is released.
            obtainStyledAttributes.recycle();
        }
        setEnabled(enabled);
    }

    public boolean shouldWrapListener(KeyListener keyListener) {
        return !(keyListener instanceof NumberKeyListener);
    }

    public boolean isEnabled() {
        return this.delegate.isEnabled();
    }

    public InputConnection createInputConnection(InputConnection inputConnection, EditorInfo editorInfo) {
        return this.delegate.onCreateInputConnection(inputConnection, editorInfo);
    }

    public void setEnabled(boolean z) {
        this.delegate.setEnabled(z);
    }
}
