/*
 * Backs a RecyclerView of card design images chosen by type. filterByType fills cardNames from the
 * EAccessCardDrawable values whose type matches. Each bound row turns its name into a drawable id
 * by name lookup, decodes a downsampled bitmap sized to the row, and caches it by id.
 * selectedPosition marks one row with a highlight background and a disabled image, and clicks on a
 * row's image reach the listener with the row's layout position.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.accesscard.EAccessCardDrawable;

import java.util.ArrayList;
import java.util.List;

public class AccessCardDesignAdapter extends RecyclerView.Adapter {

    public final Context context;
    public final LayoutInflater inflater;

    public final List<String> cardNames = new ArrayList<>();
    public final OnItemClickListener listener;

    /**
     * LruCache keeps its default per-entry size of 1, so at most 8 decoded bitmaps are held, and
     * the least recently used drop out first. Keys are resource ids turned into strings.
     */
    public final LruCache<String, Bitmap> bitmapCache = new LruCache<>(8);
    /**
     * Index into cardNames of the highlighted row. It starts at 0 and is not reset when the list
     * is refiltered.
     */
    public int selectedPosition = 0;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public AccessCardDesignAdapter(Context context, OnItemClickListener listener) {
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.listener = listener;
    }

    /**
     * 计算 inSampleSize
     */
    public final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Doubles the sample size while half the source size, divided by it, still reaches both
        // targets, so the decoded image stays at least as large as requested. Example: a 1000x800
        // source with a 200x200 target has halves 500x400; 1 passes, 2 passes (250 and 200), 4
        // fails, so 4 is returned and the decode is 250x200. A source already within the target
        // returns 1.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据目标大小加载 Bitmap
     */
    public final Bitmap loadBitmap(int resId, int targetWidth, int targetHeight) {
        // The cache key is the id alone, so a later call with other target sizes gets the bitmap
        // decoded for the first size.
        if (bitmapCache.get(resId + "") != null) {
            return bitmapCache.get(resId + "");
        }
        // 第一次解析，获取图片尺寸
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass loads no pixels and only fills outWidth and
        // outHeight for the sample size calculation.
        BitmapFactory.decodeResource(context.getResources(), resId, options);

        // 计算缩放比例
        options.inSampleSize = calculateInSampleSize(options, targetWidth, targetHeight);

        // 第二次解析，加载缩小后的图片
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);

        // 缓存
        bitmapCache.put(resId + "", bitmap);
        return bitmap;
    }

    public void filterByType(int type) {
        cardNames.clear();
        // A type of -1 is treated as type 0. The list is rebuilt in enum order and the whole
        // adapter is refreshed.
        int ret = type;
        if (-1 == type) {
            ret = 0;
        }
        for (EAccessCardDrawable accessCardDrawable : EAccessCardDrawable.values()) {
            if (ret == accessCardDrawable.getType()) {
                this.cardNames.add(accessCardDrawable.getName());
            }
        }
        notifyDataSetChanged();
    }

    public void selectByName(String name) {
        // Takes the first exact match. If no name matches, selectedPosition is left as it was, and
        // no rows are redrawn either way.
        for (int i = 0; i < this.cardNames.size(); i++) {
            if (this.cardNames.get(i).equals(name)) {
                this.selectedPosition = i;
                break;
            }
        }
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.access_card_design_item, parent, false);
        return new CardViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CardViewHolder viewHolder = (CardViewHolder) holder;
        ViewGroup.LayoutParams params = viewHolder.cardRoot.getLayoutParams();
        final int additionalPadding = context.getResources().getDimensionPixelOffset(R.dimen.access_card_design_card_style_item_padding);
        // The decode target is the item root's layout width and height, each minus the item
        // padding dimension.
        Bitmap bitmap = loadBitmap(getResIdAt(position), params.width - additionalPadding, params.height - additionalPadding);
        viewHolder.cardImage.setImageBitmap(bitmap);

        if (position == this.selectedPosition) {
            // selected item
            viewHolder.cardRoot.setBackgroundResource(R.drawable.access_card_design_style_selected_effect);
            // A disabled view does not perform clicks, so tapping the card that is already
            // selected never reaches the listener.
            viewHolder.cardImage.setEnabled(false);
        } else {
            // Rows are recycled, so this branch must undo both the highlight and the disabled
            // state left by an earlier bind.
            viewHolder.cardRoot.setBackground(null);
            viewHolder.cardImage.setEnabled(true);
        }
    }

    public String getSelectedName() {
        // Throws IndexOutOfBoundsException when cardNames is empty or selectedPosition lies past
        // its end, for example after filtering to a shorter list.
        return this.cardNames.get(selectedPosition);
    }

    public String getNameAt(int position) {
        return this.cardNames.get(position);
    }

    public int getSelectedResId() {
        // getIdentifier looks the name up among drawables at run time and returns 0 when no such
        // drawable exists.
        return context.getResources().getIdentifier(getNameAt(this.selectedPosition), "drawable", context.getPackageName());
    }

    public final int getResIdAt(int position) {
        return context.getResources().getIdentifier(getNameAt(position), "drawable", context.getPackageName());
    }

    @Override
    public int getItemCount() {
        return cardNames.size();
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        public ImageView cardImage;
        public RelativeLayout cardRoot;

        public CardViewHolder(View view, OnItemClickListener listener) {
            super(view);
            cardImage = (ImageView) view.findViewById(R.id.iv_access_card_design);
            cardRoot = (RelativeLayout) view.findViewById(R.id.iv_access_card_design_root);

            cardImage.setOnClickListener(v -> {
                notifyItemClick(listener, v);
            });
        }

        private void notifyItemClick(final OnItemClickListener listener, View view) {
            if (listener != null) {
                // getLayoutPosition gives the row's place in the current layout, which can differ
                // from its adapter position while updates are pending.
                listener.onItemClick(view, getLayoutPosition());
            }
        }
    }

    public void clearCache() {
        bitmapCache.evictAll();
    }

    public void setSelectedPosition(int position) {
        // Only stores the index. Call a notify method so the old and new rows are redrawn.
        selectedPosition = position;
    }

}
