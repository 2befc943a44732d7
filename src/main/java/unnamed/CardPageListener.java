package unnamed;

import com.samsung.android.samsungpay.gear.service.define.CardInfo;

/**
 * What the card pager tells its screen: a card tapped or long-pressed, the add card page tapped,
 * verify tapped on a card.
 */
public interface CardPageListener {
    void onCardClicked(boolean isCurrent);

    void onCardLongPressed();

    void onAddCardClicked();

    void onVerifyCardClicked(CardInfo card);
}
