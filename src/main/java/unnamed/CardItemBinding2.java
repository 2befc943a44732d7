package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.samsungpay.gear.R;

/**
 * One row of the open-loop card list (transit_card_list_item): the card's name and last digits,
 * and a radio button that marks the default transit card. A row of a card that can't be chosen
 * is shown disabled.
 */
public class CardItemBinding2 {
    private final View root;
    public final TextView nameText;
    public final TextView numberText;
    public final RadioButton defaultButton;

    private CardItemBinding2(View root) {
        this.root = root;
        this.nameText = root.findViewById(R.id.transit_card_item_name);
        this.numberText = root.findViewById(R.id.transit_card_item_number);
        this.defaultButton = root.findViewById(R.id.transit_card_item_default);
    }

    public static CardItemBinding2 inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return new CardItemBinding2(inflater.inflate(R.layout.transit_card_list_item, parent, attachToParent));
    }

    public View getRoot() {
        return root;
    }

    public void setCardInfo(CardInfo cardInfo) {
        nameText.setText(cardInfo.cardName);
        numberText.setText(cardInfo.cardLastFour == null ? "" : "\u2022\u2022\u2022\u2022 " + cardInfo.cardLastFour);
    }

    public void setIsDefault(boolean isDefault) {
        defaultButton.setChecked(isDefault);
    }

    public void setIsEnabled(boolean isEnabled) {
        root.setEnabled(isEnabled);
        nameText.setEnabled(isEnabled);
        numberText.setEnabled(isEnabled);
        defaultButton.setEnabled(isEnabled);
    }
}
