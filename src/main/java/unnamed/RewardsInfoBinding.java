/*
 * Holds typed references to the views of one rewards layout for data binding. A concrete subclass
 * passes the binding component, the root view, a local field count and 27 views into the
 * constructor. The constructor forwards the first three to ViewDataBinding and stores each view in
 * a final field.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class RewardsInfoBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rewardsLayout;

  @NonNull
  public final LinearLayout gradeLayout;

  @NonNull
  public final LinearLayout benefitLayout;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView subtitleView;

  @NonNull
  public final TextView descriptionView;

  @NonNull
  public final TextView amountView;

  @NonNull
  public final TextView dateView;

  @NonNull
  public final TextView statusView;

  @NonNull
  public final TextView noticeView;

  @NonNull
  public final TextView priceView;

  @NonNull
  public final TextView countView;

  @NonNull
  public final TextView labelView;

  @NonNull
  public final TextView valueView;

  @NonNull
  public final TextView summaryView;

  @NonNull
  public final LinearLayout detailLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final TextView actionView;

  /**
   * The only RelativeLayout field; every other field is a LinearLayout or a TextView.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final LinearLayout buttonLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final TextView footerView;

  @NonNull
  public final TextView extraView;

  @NonNull
  public final TextView mainText;

  @NonNull
  public final TextView subText;

  /**
   * Parameter order must match the field each argument is stored in; many neighbors share a type,
   * so swapping two TextView or LinearLayout arguments still compiles but binds the wrong view.
   */
  public RewardsInfoBinding(Object bindingComponent, View root, int localFieldCount,
      LinearLayout rewardsLayout, LinearLayout gradeLayout, LinearLayout benefitLayout,
      TextView titleView, TextView subtitleView, TextView descriptionView, TextView amountView,
      TextView dateView, TextView statusView, TextView noticeView, TextView priceView,
      TextView countView, TextView labelView, TextView valueView, TextView summaryView,
      LinearLayout detailLayout, LinearLayout footerLayout, TextView actionView,
      RelativeLayout relativeLayout, LinearLayout bottomLayout, LinearLayout buttonLayout,
      LinearLayout contentLayout, TextView headerView, TextView footerView, TextView extraView,
      TextView mainText, TextView subText) {
    // Java requires the superclass to be initialized first; it receives the three binding
    // arguments unchanged, and the views are then stored in declaration order.
    super(bindingComponent, root, localFieldCount);
    this.rewardsLayout = rewardsLayout;
    this.gradeLayout = gradeLayout;
    this.benefitLayout = benefitLayout;
    this.titleView = titleView;
    this.subtitleView = subtitleView;
    this.descriptionView = descriptionView;
    this.amountView = amountView;
    this.dateView = dateView;
    this.statusView = statusView;
    this.noticeView = noticeView;
    this.priceView = priceView;
    this.countView = countView;
    this.labelView = labelView;
    this.valueView = valueView;
    this.summaryView = summaryView;
    this.detailLayout = detailLayout;
    this.footerLayout = footerLayout;
    this.actionView = actionView;
    this.relativeLayout = relativeLayout;
    this.bottomLayout = bottomLayout;
    this.buttonLayout = buttonLayout;
    this.contentLayout = contentLayout;
    this.headerView = headerView;
    this.footerView = footerView;
    this.extraView = extraView;
    this.mainText = mainText;
    this.subText = subText;
  }
}
