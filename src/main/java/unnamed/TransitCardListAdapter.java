package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCard;
import com.samsung.android.samsungpay.gear.china.model.transitcard.TransitCardTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * The transit cards that can be added: the cards that can be moved in from another device come
 * first, then the cards that can be issued. A row shows the card name; a tap passes the row's
 * position in that joined order to the listener.
 */
public class TransitCardListAdapter extends BaseAdapter {

    public interface OnCardClickListener {
        void onCardClick(int position);
    }

    public final Context context;
    public final OnCardClickListener listener;
    public final List<TransitCardTemplate> items = new ArrayList<>();

    public TransitCardListAdapter(Context context, OnCardClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Either list may be null; the transferable cards are put first.
     */
    public void setItems(List<TransitCardTemplate> transferableTemplates, List<TransitCardTemplate> templates) {
        items.clear();
        if (transferableTemplates != null) {
            items.addAll(transferableTemplates);
        }
        if (templates != null) {
            items.addAll(templates);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public TransitCardTemplate getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        TransitCard card = getItem(position).getTransitCard();
        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(card == null ? "" : card.getCardName());
        view.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCardClick(position);
            }
        });
        return view;
    }
}
