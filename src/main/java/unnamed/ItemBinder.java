/*
 * Abstract base for building a ViewDataBinding from one view or from an array of views with an int
 * argument; getChildren returns an empty list unless a subclass overrides it.
 */
package unnamed;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.Collections;
import java.util.List;

public abstract class ItemBinder {
    public abstract ViewDataBinding bindViews(DataBindingComponent dataBindingComponent, View[] viewArray, int n);

    public abstract ViewDataBinding bindView(DataBindingComponent dataBindingComponent, View view, int n);

    public List<ItemBinder> getChildren() {
        return Collections.emptyList();
    }
}
