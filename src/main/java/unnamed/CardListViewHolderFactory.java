package unnamed;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.hometile.view.modules.Modules.HomeModuleCard;

/**
 * Builds the holder of the card indicator inside the home tile's card module.
 */
public class CardListViewHolderFactory {

    public static CardListViewHolder makeViewHolder(HomeModuleCard moduleCard) {
        return CardViewHolderFactory.makeViewHolder(moduleCard.findViewById(R.id.layout_card_indicator));
    }
}
