/*
 * Adapter that shows each CardInfoVO as a card indicator view inside a RelativeLayout wrapper.
 * Indicator views are inflated once per position and cached in indicatorViews, so later getView
 * calls reuse the same view and its CardListViewHolder. Card art is preloaded into CardArtLoader
 * when cards are set, and getView then fills the holder from the card. setCards must run before
 * positions are shown, because it also clears the view cache.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.CardArtManagerFactory;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter2 extends BaseAdapter {
    public static final String TAG = CardListAdapter2.class.getSimpleName();
    public final Context context;
    public final List<CardInfoVO> cards = new ArrayList();
    public final CardArtLoader imageLoader;
    public final LayoutInflater inflater;
    /**
     * Indexed by position; each entry carries its CardListViewHolder as its tag.
     */
    public final ArrayList<View> indicatorViews = new ArrayList<>();
    public final int maskHeight;
    public final int maskWidth;

    public CardListAdapter2(Context context) {
        this.context = context;
        // "layout_inflater" is the system service name that Context.LAYOUT_INFLATER_SERVICE holds.
        this.inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        Uri defaultArtUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.spay_home_item_art_icon);
        this.maskWidth = (int) context.getResources().getDimension(R.dimen.spay_home_cardlistview_card_mask_size_width);
        this.maskHeight = (int) context.getResources().getDimension(R.dimen.spay_home_cardlistview_card_mask_size_height);
        CardArtLoader loader = new CardArtLoader(context);
        this.imageLoader = loader;
        // The default art is preloaded at the mask size, keyed by its own URI string.
        loader.loadUri(defaultArtUri, this.maskWidth, this.maskHeight, defaultArtUri.toString());
    }

    public void setCards(List<CardInfoVO> list) {
        // Clearing the cache makes getView inflate fresh indicators instead of showing views bound
        // to the previous list.
        this.indicatorViews.clear();
        this.cards.clear();
        this.cards.addAll(list);
        for (CardInfoVO cardInfoVO : this.cards) {
            String cardArtPath = CardArtManagerFactory.getManager(cardInfoVO).getCardArtPath();
            if (!TextUtils.isEmpty(cardArtPath)) {
                // Cards with an empty or null art path are skipped, so only real paths are
                // preloaded.
                this.imageLoader.loadPath(cardArtPath, this.maskWidth, this.maskHeight, cardArtPath);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions, negative ones included, give -1 instead of throwing.
        if (this.cards.size() <= position || position < 0) {
            return -1;
        }
        return (long) this.cards.get(position).cardId.hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        View inflate;
        CardListViewHolder holder;
        WpLogger.logVerbose(TAG, "getView() : " + position);
        // When a view is already cached for this position, it is reused along with the holder
        // stored in its tag.
        if (this.indicatorViews.size() > position) {
            inflate = this.indicatorViews.get(position);
            holder = (CardListViewHolder) inflate.getTag();
        } else {
            inflate = this.inflater.inflate(R.layout.card_list_card_indicator, viewGroup, false);
            holder = CardViewHolderFactory.makeViewHolder(inflate);
            this.indicatorViews.add(inflate);
        }
        // A cached indicator may still sit in an earlier wrapper, which is assumed to be a
        // RelativeLayout, so it is detached before being added again.
        if (inflate.getParent() != null) {
            ((RelativeLayout) inflate.getParent()).removeAllViews();
        }
        // A recycled convertView is emptied and reused as the wrapper; it must be a
        // RelativeLayout.
        if (view == null) {
            view = new RelativeLayout(this.context);
        } else {
            ((RelativeLayout) view).removeAllViews();
        }
        ((RelativeLayout) view).addView(inflate);
        // Positions past the card list return the wrapper with an indicator that has no card data
        // bound to it.
        if (position >= this.cards.size()) {
            return view;
        }
        CardInfoVO cardInfoVO = this.cards.get(position);
        CardListViewHolder.loadCardArt(this.context, position, holder, cardInfoVO, this.imageLoader);
        WpLogger.logVerbose(TAG, "card info : " + cardInfoVO.toString());
        holder.refreshButton.setVisibility(View.GONE);
        CardListViewHolder.updateRewardState(holder, cardInfoVO);
        CardListViewHolder.updateStickerState(holder, cardInfoVO);
        return view;
    }

    @Override
    public CardInfoVO getItem(int position) {
        return this.cards.get(position);
    }

    @Override
    public int getCount() {
        return this.cards.size();
    }
}
