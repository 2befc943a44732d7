/*
 * View binding for the solaris_tnc_item layout, which has a LinearLayout root with a check box and
 * a detail text view. inflate creates the layout and hands it to bind. bind looks up both children
 * by ID and throws if either is absent.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBindings;
import androidx.annotation.Nullable;

import com.samsung.android.samsungpay.gear.R;

public final class TncItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final TextView detailText;

  public TncItemBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull TextView detailText) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.detailText = detailText;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TncItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToRoot false and added by hand below, so parent must not
    // be null when attachToParent is true.
    View root = inflater.inflate(R.layout.solaris_tnc_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TncItemBinding bind(@NonNull View rootView) {
    // id always holds the ID last looked up, so after a break it names the missing view. For
    // example, a found check box with missing detail text leaves id at R.id.tnc_item_detail.
    int id;
    missingId: {
      id = R.id.tnc_item_checkbox;
      CheckBox checkBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.tnc_item_detail;
      TextView detailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      return new TncItemBinding((LinearLayout) rootView, checkBox, detailText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
