/*
 * Supplies the add-card entries and click routing for the base add-card activity. For add-card
 * type 1 it builds a payment-card entry, a divider and an import entry. The payment entry is
 * worded for credit cards only when the remove-debit flag is on. Other types get an empty list.
 * After the card-limit check, clicks on the payment entry run checkAddCard and clicks on the
 * import entry run startImportCard.
 */
package com.samsung.android.samsungpay.gear.ui.home.addcard;

import com.samsung.android.samsungpay.gear.R;
import com.samsung.android.samsungpay.gear.ui.home.addcard.view.AddCardLayoutDivider;
import com.samsung.android.samsungpay.gear.ui.home.addcard.view.AddCardLayoutItem;

import unnamed.FeatureFlags;

public class GlobalAddCardActivityUS extends GlobalAddCardBaseActivity {

    @Override
    public void onAddCardOptionSelected(int layoutId) {
        // For type 1 with a full card list, isCardLimitReached has already shown the limit dialog,
        // so the click ends here.
        if (mAddCardType == 1 && isCardLimitReached()) {
            return;
        }

        // Entries are matched by the title string resource bound in buildAddCardItems, so changing
        // a title there requires the same change here.
        switch (layoutId) {
            case R.string.card_import_global_add_title:
                startImportCard();
                break;
            case R.string.transit_add_payment_card_title:
                checkAddCard(false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void buildAddCardItems() {
        if (mAddCardType == 1) {
            if (FeatureFlags.isEnabled("FEATURE_REMOVE_DEBIT_CARDS")) {
                // The description is built by formatting the app name into the string resource.
                mItems.add(new AddCardLayoutItem(this).applyTopBackground()
                        .bindItem(R.string.transit_add_payment_card_title,
                        String.format(getString(R.string.add_card_credit_only_desc_include_name),
                                getString(R.string.spay_app_name)),
                                R.drawable.pay_add_img_card));
            } else {
                mItems.add(new AddCardLayoutItem(this).applyTopBackground()
                        .bindItem(R.string.transit_add_payment_card_title, getString(R.string.add_card_credit_or_debit_desc_new),
                                R.drawable.pay_add_img_card));
            }
            mItems.add(new AddCardLayoutDivider(this));
            mItems.add(new AddCardLayoutItem(this).applyBottomBackground()
                    .bindItem(R.string.card_import_global_add_title, getString(R.string.card_import_global_add_desp),
                            R.drawable.pay_add_img_card_import));
        }
    }
}
