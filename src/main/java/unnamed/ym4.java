package unnamed;

import android.widget.TextView;

import androidx.databinding.adapters.TextViewBindingAdapter;

/**
 * Short name of the data binding adapter for text used by the minified binding classes: b sets
 * the text of a view unless it already shows it.
 */
public final class ym4 {

    private ym4() {
    }

    public static void b(TextView view, CharSequence text) {
        TextViewBindingAdapter.setText(view, text);
    }
}
