/*
 * Abstract ViewDataBinding that holds the views of a toolbar screen in final fields fixed at
 * construction. The constructor passes the binding component, root view and local field count to
 * ViewDataBinding and stores each remaining argument in its field, in parameter order. mainContent
 * holds a nested CardInfoBinding rather than a plain view, and no bound variables are declared.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

public abstract class ToolbarScreenBinding extends ViewDataBinding {
    public final LinearLayout mainLayout;
    public final CardInfoBinding mainContent;
    public final LinearLayout content;
    public final FrameLayout mainFrame;
    public final Toolbar toolbar;
    public final ImageView backButton;
    public final TextView toolbarTitle;
    public final ImageView helpBtn;
    public final RelativeLayout titleLayout;

    public ToolbarScreenBinding(Object obj, View view, int i, LinearLayout linearLayout, CardInfoBinding cardInfoBinding, LinearLayout linearLayout2, FrameLayout frameLayout, Toolbar toolbar, ImageView imageView, TextView textView, ImageView imageView2, RelativeLayout relativeLayout) {
        super(obj, view, i);
        this.mainLayout = linearLayout;
        this.mainContent = cardInfoBinding;
        this.content = linearLayout2;
        this.mainFrame = frameLayout;
        this.toolbar = toolbar;
        this.backButton = imageView;
        this.toolbarTitle = textView;
        this.helpBtn = imageView2;
        this.titleLayout = relativeLayout;
    }
}
