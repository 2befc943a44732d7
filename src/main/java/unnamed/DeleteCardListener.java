package unnamed;

import com.samsung.android.samsungpay.gear.service.define.CardInfo;

/**
 * What the delete screen's card list tells the screen: a card tapped, delete tapped on a card.
 */
public interface DeleteCardListener {
    void onCardClicked(int position);

    void onDeleteCardClicked(CardInfo card);
}
