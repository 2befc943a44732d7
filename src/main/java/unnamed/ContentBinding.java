/*
 * Abstract data-binding class that holds typed references to five views of one layout: a root
 * RelativeLayout, a content area, a title, a message and a close button. A concrete subclass
 * supplies the views through the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class ContentBinding extends ViewDataBinding {

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final TextView messageView;

  public ContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rootLayout,
      LinearLayout contentLayout, TextView titleView, ImageButton closeButton,
      TextView messageView) {
    // The binding component, root view and local field count go unchanged to ViewDataBinding; the
    // view fields are final and are set only here.
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.contentLayout = contentLayout;
    this.titleView = titleView;
    this.closeButton = closeButton;
    this.messageView = messageView;
  }

}
