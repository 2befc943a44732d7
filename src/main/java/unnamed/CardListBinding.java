/*
 * Data-binding base class that holds the views of a card list layout: a RecyclerView, a
 * LinearLayout container, a Button and a title TextView.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CardListBinding extends ViewDataBinding {
  public final RecyclerView recyclerView;

  public final LinearLayout container;

  public final Button button;

  public final TextView titleText;

  /**
   * The first three arguments go straight to ViewDataBinding; the view references are kept as
   * final fields and never reassigned.
   */
  public CardListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerView, LinearLayout container, Button button, TextView titleText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerView = recyclerView;
    this.container = container;
    this.button = button;
    this.titleText = titleText;
  }
}
