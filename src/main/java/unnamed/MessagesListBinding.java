package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the account messages screen: the message list, its empty view and the loading view.
 */
public abstract class MessagesListBinding extends ViewDataBinding {
    public final ListView listView;
    public final RelativeLayout emptyView;
    public final TextView emptyTextView;
    public final FrameLayout loadingView;

    public MessagesListBinding(Object bindingComponent, View root, int localFieldCount, ListView listView, RelativeLayout emptyView, TextView emptyTextView, FrameLayout loadingView) {
        super(bindingComponent, root, localFieldCount);
        this.listView = listView;
        this.emptyView = emptyView;
        this.emptyTextView = emptyTextView;
        this.loadingView = loadingView;
    }

    /**
     * The layout declares no variables; nothing can be set from outside.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * No observable fields are bound, so no change is ever of interest.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
