/*
 * Abstract data-binding class for a layout whose one bound view is a Button, exposed as
 * agreeAllButton.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

public abstract class ButtonBinding extends ViewDataBinding {

    public final Button agreeAllButton;

    public ButtonBinding(Object bindingComponent, View root, int localFieldCount, Button button) {
        super(bindingComponent, root, localFieldCount);
        this.agreeAllButton = button;
    }
}
