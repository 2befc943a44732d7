/*
 * Abstract data-binding holder that exposes nine TextViews of a profile info layout as public
 * final fields, each set once by the constructor.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class InfoTextViewsBinding extends ViewDataBinding {
    public final TextView accountTextView;
    public final TextView emailTextView;
    public final TextView gearTextView;
    public final TextView modelNumberView;
    public final TextView modelTextView;
    public final TextView nameByteDefaultView;
    public final TextView nameByteView;
    public final TextView nameTextView;
    public final TextView phoneTextView;

    /**
     * The arguments are positional and do not follow field declaration order. The first three go
     * to the name, the name byte count and its default. The rest go to phone, email, account,
     * model, model number and gear, in that order.
     */
    public InfoTextViewsBinding(Object obj, View view, int i, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9) {
        super(obj, view, i);
        this.nameTextView = textView;
        this.nameByteView = textView2;
        this.nameByteDefaultView = textView3;
        this.phoneTextView = textView4;
        this.emailTextView = textView5;
        this.accountTextView = textView6;
        this.modelTextView = textView7;
        this.modelNumberView = textView8;
        this.gearTextView = textView9;
    }
}
