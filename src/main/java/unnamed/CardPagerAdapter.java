/*
 * Turns either of two watch card pagers into RecyclerView pages, and the listener that was set
 * decides which one. Every page is built in code as an image, a title and a detail line. Binding
 * first clears the detail text and the handlers that only some pages set, because pages are
 * reused. The global pager reads CardManager on every count and bind. The China pager reads its
 * own copied list and the detail map that callers fill by aid. Neither redraws itself when that
 * data changes, so callers must notify after setCardList, setPaymentActive or map edits.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.service.define.CardInfo;

import com.samsung.rtsm.transcard.TransCardDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pages of a watch card pager. The global pager (cardView/CardActivity, CardPageListener) shows
 * an add card page, then one page per card of CardManager; the page of the card in pay mode shows
 * "hold near the reader". The China pager (china/app/CardActivity, CardPagerListener) shows two
 * add pages (door key 101, transit card 102), then the cards set by setCardList with the default
 * card marked and a transit card's balance once its detail is loaded.
 */
public class CardPagerAdapter extends RecyclerView.Adapter<CardPagerAdapter.PageHolder> {
    /**
     * Type codes passed to onAddCardClick and compared with CardInfo2.getCardType to decide
     * whether the detail line opens the card's detail.
     */
    public static final int CARD_TYPE_DOOR_KEY = 101;
    public static final int CARD_TYPE_TRANSIT = 102;
    /**
     * Number of pages before the first China card, so page p shows mCardList index p - 2; page 2
     * is card 0.
     */
    private static final int CN_ADD_PAGES = 2;

    private final Context mContext;
    private CardPageListener mPageListener;
    /**
     * Once this is set, the adapter works as the China pager, even if a CardPageListener was also
     * set.
     */
    private CardPagerListener mPagerListener;
    private final ArrayList<CardInfo2> mCardList = new ArrayList<CardInfo2>();
    /**
     * Keyed by the card's aid with exact matching. An entry adds the balance line to that card's
     * page unless the card is the default one.
     */
    private final Map<String, TransCardDetailInfo> mCardDetailMap = new HashMap<String, TransCardDetailInfo>();
    private CardImageLoader mImageLoader;
    /**
     * Chooses whether the default card shows the auto-select hint or the plain default-card text.
     */
    private boolean mAutoSelectHint;
    private boolean mPaymentActive;
    /**
     * A pager page, not a card index; -1 matches no page.
     */
    private int mPaymentPage = -1;
    /**
     * While true, the pay-mode page does not show the hold-near-reader text.
     */
    private boolean mScrolling;

    public CardPagerAdapter(Context context) {
        mContext = context;
    }

    public void setListener(CardPageListener listener) {
        mPageListener = listener;
    }

    public void setListener(CardPagerListener listener) {
        mPagerListener = listener;
    }

    /**
     * The list is copied, so later edits to the caller's list do not show. cardList must not be
     * null, and no notify is sent.
     */
    public void setCardList(List<CardInfo2> cardList) {
        mCardList.clear();
        mCardList.addAll(cardList);
    }

    /**
     * The live list, not a copy: edits here change what later binds show.
     */
    public ArrayList<CardInfo2> getCardList() {
        return mCardList;
    }

    public Map<String, TransCardDetailInfo> getCardDetailMap() {
        return mCardDetailMap;
    }

    /**
     * Compares the aid with the default card's aid ignoring case; a null aid is never the default.
     */
    public boolean isDefaultCard(String aid) {
        return aid != null && aid.equalsIgnoreCase(CardSettings.getInstance().getDefaultCardAid());
    }

    public void setAutoSelectHint(boolean show) {
        mAutoSelectHint = show;
    }

    public void setImageLoader(CardImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    /** Pay mode runs on the card at pager page (page 0 is the add card page). */
    public void setPaymentActive(boolean active, int page) {
        mPaymentActive = active;
        // Dropping the page when inactive keeps a stale page number from showing the reader text
        // later.
        mPaymentPage = active ? page : -1;
    }

    public void setScrolling(boolean scrolling) {
        mScrolling = scrolling;
    }

    /** Back to the plain card pages: no pay mode, not scrolling. */
    public void resetPages() {
        mPaymentActive = false;
        mPaymentPage = -1;
        mScrolling = false;
        // Every page is rebound because the reader text could sit on any card page.
        notifyDataSetChanged();
    }

    private boolean isChinaPager() {
        return mPagerListener != null;
    }

    @Override
    public int getItemCount() {
        // For example, 3 China cards give 5 pages; in the global pager, 4 cards in CardManager
        // also give 5 pages.
        if (isChinaPager()) {
            return CN_ADD_PAGES + mCardList.size();
        }
        return 1 + CardManager.getInstance().getCardCount();
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves every page; the add pages and the card pages differ only in what
        // binding puts into it.
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(mContext);
        page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(mContext);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.WHITE);
        page.addView(title);
        TextView detail = new TextView(mContext);
        detail.setGravity(Gravity.CENTER);
        detail.setTextColor(Color.WHITE);
        page.addView(detail);
        return new PageHolder(page, image, title, detail);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // A reused page keeps the old long-press handler, detail handler and text. Clearing them
        // stops an add page or a plain card page from keeping a card's. The row click is replaced
        // by every bind, so it is not cleared here.
        holder.itemView.setOnLongClickListener(null);
        holder.detail.setOnClickListener(null);
        holder.detail.setText("");
        if (isChinaPager()) {
            bindChinaPage(holder, position);
        } else {
            bindGlobalPage(holder, position);
        }
    }

    private void bindGlobalPage(PageHolder holder, int position) {
        if (position == 0) {
            holder.title.setText(R.string.watch_add_card);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPageListener.onAddCardClicked();
                }
            });
            return;
        }
        // Page p shows CardManager's card p - 1, so page 1 is the first card.
        final CardInfo card = CardManager.getInstance().getCardAt(position - 1);
        holder.title.setText(card.getCardName());
        // The reader text takes priority over the verify prompt. It shows only on the pay-mode
        // page, and only while the pager is not scrolling.
        if (mPaymentActive && mPaymentPage == position && !mScrolling) {
            holder.detail.setText(R.string.watch_hold_near_reader);
        } else if (card.getCurrentStatus() == CardStatus.UNVERIFIED || card.getCurrentStatus() == CardStatus.PENDING) {
            holder.detail.setText(R.string.watch_verify_card);
            holder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPageListener.onVerifyCardClicked(card);
                }
            });
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always reports true, whichever page was tapped.
                mPageListener.onCardClicked(true);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPageListener.onCardLongPressed();
                // Returning true consumes the long press, so no click fires after it.
                return true;
            }
        });
    }

    private void bindChinaPage(PageHolder holder, int position) {
        if (position < CN_ADD_PAGES) {
            // Page 0 adds a door key and page 1 adds a transit card.
            final int cardType = position == 0 ? CARD_TYPE_DOOR_KEY : CARD_TYPE_TRANSIT;
            holder.title.setText(cardType == CARD_TYPE_DOOR_KEY ? R.string.watch_add_door_key : R.string.watch_add_transit_card);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPagerListener.onAddCardClick(cardType);
                }
            });
            return;
        }
        final CardInfo2 card = mCardList.get(position - CN_ADD_PAGES);
        holder.title.setText(card.getName());
        if (mImageLoader != null) {
            // A card without art clears what the reused page showed.
            mImageLoader.loadImage(TextUtils.isEmpty(card.getImagePath()) ? null : card.getImagePath(), holder.image);
        }
        TransCardDetailInfo detail = mCardDetailMap.get(card.getAid());
        // The default card shows its default text instead of a balance, even when its detail is
        // loaded.
        if (isDefaultCard(card.getAid())) {
            holder.detail.setText(mAutoSelectHint ? R.string.watch_auto_select_hint : R.string.watch_default_card);
        } else if (detail != null) {
            holder.detail.setText(mContext.getString(R.string.watch_card_balance, detail.getCardBalance()));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPagerListener.onCardClick(card);
            }
        });
        // Only a transit card's detail line opens its detail; for other cards it stays without a
        // handler after the reset in onBindViewHolder.
        if (card.getCardType() == CARD_TYPE_TRANSIT) {
            holder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPagerListener.onCardDetailClick(card);
                }
            });
        }
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title;
        public final TextView detail;

        public PageHolder(View itemView, ImageView image, TextView title, TextView detail) {
            super(itemView);
            this.image = image;
            this.title = title;
            this.detail = detail;
        }
    }
}
