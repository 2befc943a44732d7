/*
 * Holds typed references to the views of the solaris_tnc_fragment layout. inflate builds the
 * layout and passes its root to bind, which looks up each required child by id in a fixed order
 * and either returns a binding holding all eight views or throws naming the first id that is
 * missing.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.R;

public final class SolarisTncFragmentBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final LinearLayout tncBottomButton;

  @NonNull
  public final ScrollView tncScrollView;

  @NonNull
  public final CheckBox tncAgreeAllCheckbox;

  @NonNull
  public final ImageView tncAgreeAreaDivider;

  @NonNull
  public final LinearLayout tncContents;

  @NonNull
  public final TextView tncDesc;

  public SolarisTncFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull Button nextButton, @NonNull LinearLayout tncBottomButton,
      @NonNull ScrollView tncScrollView, @NonNull CheckBox tncAgreeAllCheckbox,
      @NonNull ImageView tncAgreeAreaDivider, @NonNull LinearLayout tncContents,
      @NonNull TextView tncDesc) {
    this.rootView = rootView;
    this.nextButton = nextButton;
    this.tncBottomButton = tncBottomButton;
    this.tncScrollView = tncScrollView;
    this.tncAgreeAllCheckbox = tncAgreeAllCheckbox;
    this.tncAgreeAreaDivider = tncAgreeAreaDivider;
    this.tncContents = tncContents;
    this.tncDesc = tncDesc;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SolarisTncFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and then calling addView gives the same result as
    // attaching. However, parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.solaris_tnc_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SolarisTncFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first records its id, so breaking out of this labelled block leaves id set to
    // the first child that was not found.
    missingId: {
      id = R.id.next;
      Button nextButton = (Button) ViewBindings.findChildViewById(rootView, R.id.next);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.prov_tnc_bottom_button;
      LinearLayout tncBottomButton = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.prov_tnc_bottom_button);
      if (tncBottomButton == null) {
        break missingId;
      }

      id = R.id.solaris_tnc_scrollview;
      ScrollView tncScrollView = (ScrollView) ViewBindings.findChildViewById(rootView, R.id.solaris_tnc_scrollview);
      if (tncScrollView == null) {
        break missingId;
      }

      id = R.id.tnc_agree_all_checkbox;
      CheckBox tncAgreeAllCheckbox = (CheckBox) ViewBindings.findChildViewById(rootView, R.id.tnc_agree_all_checkbox);
      if (tncAgreeAllCheckbox == null) {
        break missingId;
      }

      id = R.id.tnc_agree_area_divider;
      ImageView tncAgreeAreaDivider = (ImageView) ViewBindings.findChildViewById(rootView, R.id.tnc_agree_area_divider);
      if (tncAgreeAreaDivider == null) {
        break missingId;
      }

      id = R.id.tnc_contents;
      LinearLayout tncContents = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.tnc_contents);
      if (tncContents == null) {
        break missingId;
      }

      id = R.id.tnc_desc;
      TextView tncDesc = (TextView) ViewBindings.findChildViewById(rootView, R.id.tnc_desc);
      if (tncDesc == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so binding any other root type throws
      // ClassCastException.
      return new SolarisTncFragmentBinding((RelativeLayout) rootView, nextButton, tncBottomButton,
          tncScrollView, tncAgreeAllCheckbox, tncAgreeAreaDivider, tncContents, tncDesc);
    }
    // For example, a layout without tnc_contents fails with "Missing required view with ID: "
    // followed by that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
