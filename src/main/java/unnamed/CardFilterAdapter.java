package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.database.manager.dbhelper.model.CardInfoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * The cards to filter the transit history by, each with a check box. The rows start checked from
 * the stored list of enrollment ids ("ALL" checks every card, "EMPTY" none); a row click toggles
 * its card.
 */
public class CardFilterAdapter extends BaseAdapter {
    public final Context context;
    public final List<CardInfoVO> cards = new ArrayList<>();
    public final boolean[] checked;

    public CardFilterAdapter(Context context, List<CardInfoVO> cardList, List<String> checkedCardList) {
        this.context = context;
        if (cardList != null) {
            cards.addAll(cardList);
        }
        checked = new boolean[cards.size()];
        boolean all = checkedCardList != null && checkedCardList.contains("ALL");
        for (int i = 0; i < cards.size(); i++) {
            checked[i] = all || (checkedCardList != null && checkedCardList.contains(cards.get(i).enrollmentId));
        }
    }

    /**
     * The enrollment ids of the checked cards, in list order, as a new list.
     */
    public List<String> getCheckedCardList() {
        List<String> result = new ArrayList<>();
        for (int i = 0; i < cards.size(); i++) {
            if (checked[i]) {
                result.add(cards.get(i).enrollmentId);
            }
        }
        return result;
    }

    public void toggleItem(int position) {
        if (position < 0 || position >= checked.length) {
            return;
        }
        checked[position] = !checked[position];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public CardInfoVO getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.transit_history_card_list_item, parent, false);
        }
        CardInfoVO card = getItem(position);
        CheckBox checkBox = view.findViewById(R.id.transit_history_card_checkbox);
        // The row handles the click; the box only shows the state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        checkBox.setChecked(checked[position]);
        ((TextView) view.findViewById(R.id.transit_history_card_name)).setText(card.cardName);
        ((TextView) view.findViewById(R.id.transit_history_card_last_four_number)).setText(card.getLastFour());
        return view;
    }
}
