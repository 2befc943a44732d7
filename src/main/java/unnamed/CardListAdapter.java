package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.china.model.livedata.BaseCardInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the curved card list on the China card screens. Each position is one card indicator:
 * the card image with a status overlay, filled by CardIndicatorHolder.
 */
public class CardListAdapter extends BaseAdapter {
    public static final String TAG = CardListAdapter.class.getSimpleName();
    public final Context context;
    public final List<BaseCardInfo> cardInfos = new ArrayList<>();

    public CardListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is copied, so later changes by the caller are not seen until the next call.
     */
    public void setCardInfos(List<BaseCardInfo> list) {
        this.cardInfos.clear();
        if (list != null) {
            this.cardInfos.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.cardInfos.size();
    }

    @Override
    public BaseCardInfo getItem(int position) {
        return this.cardInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Out-of-range positions and cards without a number give -1. Otherwise the id is the hash
        // of the card number, so the same card keeps its id when the list is rebuilt.
        if (position < 0 || position >= this.cardInfos.size()) {
            return -1;
        }
        String cardNumber = this.cardInfos.get(position).getCardNumber();
        if (cardNumber == null) {
            return -1;
        }
        return (long) cardNumber.hashCode();
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CardIndicatorHolder holder;
        if (view != null && view.getTag() instanceof CardIndicatorHolder) {
            holder = (CardIndicatorHolder) view.getTag();
        } else {
            view = makeIndicatorView();
            holder = new CardIndicatorHolder(view);
            view.setTag(holder);
        }
        BaseCardInfo cardInfo = getItem(position);
        WpLogger.logVerbose(TAG, "getView() : " + position + " card info : " + cardInfo);
        CardIndicatorHolder.loadCardImage(holder, cardInfo);
        // A click on a failed card in the list retries it, so the retry button is shown.
        CardIndicatorHolder.updateStatus(holder, cardInfo, true);
        return view;
    }

    /**
     * The card image fills the indicator; the status overlay (icon, text and retry button, stacked
     * in the middle) lies over it.
     */
    private View makeIndicatorView() {
        RelativeLayout root = new RelativeLayout(this.context);

        ImageView image = new ImageView(this.context);
        image.setId(R.id.card_indicator_image);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        RelativeLayout statusLayout = new RelativeLayout(this.context);
        statusLayout.setId(R.id.card_indicator_status_layout);
        statusLayout.setVisibility(View.INVISIBLE);

        ImageView statusIcon = new ImageView(this.context);
        statusIcon.setId(R.id.card_indicator_status_icon);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        iconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        statusLayout.addView(statusIcon, iconParams);

        TextView statusText = new TextView(this.context);
        statusText.setId(R.id.card_indicator_status_text);
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.BELOW, R.id.card_indicator_status_icon);
        statusLayout.addView(statusText, textParams);

        Button statusButton = new Button(this.context);
        statusButton.setId(R.id.card_indicator_status_button);
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(RelativeLayout.BELOW, R.id.card_indicator_status_text);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        statusLayout.addView(statusButton, buttonParams);

        RelativeLayout.LayoutParams statusParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        statusParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(statusLayout, statusParams);
        return root;
    }
}
