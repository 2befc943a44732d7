/*
 * Supplies the pages of a RecyclerView-based tutorial, each built in code as a centred vertical
 * LinearLayout with an image above white text. The page count comes from IMAGES, and the text for
 * a page sits at the same index in TEXTS. The two arrays must therefore keep the same length and
 * order, or binding throws ArrayIndexOutOfBoundsException.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;

/**
 * Pages of the pay tutorial: each shows a help picture and its text (swipe to pick a card, press
 * and hold Back to open the app).
 */
public class TutorialAdapter extends RecyclerView.Adapter<TutorialAdapter.PageHolder> {
    /**
     * Parallel to TEXTS: page 0 shows image 0 with text 0, and page 1 shows image 1 with text 1.
     */
    private static final int[] IMAGES = {R.drawable.pay_payment_help_img_left, R.drawable.pay_payment_help_img_backkey};
    private static final int[] TEXTS = {R.string.watch_swipe_to_choose_card, R.string.press_and_hold_back_key};

    private final Context mContext;

    public TutorialAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getItemCount() {
        return IMAGES.length;
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        // Each page fills its parent in both directions, and the centre gravity keeps the image
        // and text in the middle.
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(mContext);
        page.addView(image);
        TextView text = new TextView(mContext);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.WHITE);
        page.addView(text);
        // The holder keeps direct references to the child views, so binding needs no lookup.
        return new PageHolder(page, image, text);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // Holders are reused, so both the image and the text are set on every bind and nothing
        // from an earlier page remains.
        holder.image.setImageResource(IMAGES[position]);
        holder.text.setText(TEXTS[position]);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView text;

        public PageHolder(LinearLayout itemView, ImageView image, TextView text) {
            super(itemView);
            this.image = image;
            this.text = text;
        }
    }
}
