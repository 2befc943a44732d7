package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the message detail layout, shared by the message and the seizure detail screens:
 * title, date and text of the message, and a container the seizure rows are added to.
 */
public abstract class MessageDetailBinding extends ViewDataBinding {
    public final View headerView;
    public final TextView titleView;
    public final TextView dateView;
    public final TextView contentView;
    public final TextView contentsView;
    public final LinearLayout detailContainer;
    public final View loadingView;

    /**
     * _bindingComponent, _root and _localFieldCount go unchanged to ViewDataBinding. The remaining
     * arguments are stored as the view fields.
     */
    public MessageDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
            View headerView, TextView titleView, TextView dateView, TextView contentView,
            TextView contentsView, LinearLayout detailContainer, View loadingView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.headerView = headerView;
        this.titleView = titleView;
        this.dateView = dateView;
        this.contentView = contentView;
        this.contentsView = contentsView;
        this.detailContainer = detailContainer;
        this.loadingView = loadingView;
    }
}
