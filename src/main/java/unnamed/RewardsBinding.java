/*
 * Data-binding base that exposes twelve views of a layout as final fields for its generated
 * subclass.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class RewardsBinding extends ViewDataBinding {
  public final TextView actionView;

  public final LinearLayout bottomPanel;

  public final LinearLayout footerPanel;

  public final TextView hintView;

  public final TextView labelView;

  public final LinearLayout leftPanel;

  public final LinearLayout rightPanel;

  public final TextView subtitleView;

  public final TextView summaryView;

  public final LinearLayout topPanel;

  public final TextView titleView;

  public final TextView valueView;

  /**
   * The arguments come in a fixed order: title, subtitle, topPanel, bottomPanel, summary,
   * leftPanel, rightPanel, footerPanel, value, label, hint, action. This order differs from the
   * field order. Swapping two arguments of the same type compiles, but binds the wrong view.
   */
  public RewardsBinding(Object paramObject, View paramView, int paramInt, TextView paramTextView1, TextView paramTextView2, LinearLayout paramLinearLayout1, LinearLayout paramLinearLayout2, TextView paramTextView3, LinearLayout paramLinearLayout3, LinearLayout paramLinearLayout4, LinearLayout paramLinearLayout5, TextView paramTextView4, TextView paramTextView5, TextView paramTextView6, TextView paramTextView7) {
    super(paramObject, paramView, paramInt);
    this.titleView = paramTextView1;
    this.subtitleView = paramTextView2;
    this.topPanel = paramLinearLayout1;
    this.bottomPanel = paramLinearLayout2;
    this.summaryView = paramTextView3;
    this.leftPanel = paramLinearLayout3;
    this.rightPanel = paramLinearLayout4;
    this.footerPanel = paramLinearLayout5;
    this.valueView = paramTextView4;
    this.labelView = paramTextView5;
    this.hintView = paramTextView6;
    this.actionView = paramTextView7;
  }
}
